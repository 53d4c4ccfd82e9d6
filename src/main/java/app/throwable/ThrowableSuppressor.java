/*
 * Marks one throwable as suppressed by another by calling Throwable.addSuppressed through
 * reflection. The method is looked up once, in a nested holder class. If no matching public method
 * is found, the call does nothing. Any failure, including a null argument or the invoked method's
 * own exception, is rethrown without being declared. createRandom returns an instance of Kotlin's
 * FallbackThreadLocalRandom.
 */
package app.throwable;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class ThrowableSuppressor {
    public ThrowableSuppressor() {

    }
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkParameterIsNotNull(cause, "cause");
            Intrinsics.checkParameterIsNotNull(exception, "exception");
            Method m = MethodCache.addSuppressedMethod;
            // The method is null when Throwable has no public addSuppressed taking a single
            // Throwable.
            if (m != null) {
                // Method.invoke wraps anything addSuppressed throws in InvocationTargetException.
                // For example, passing the same throwable twice reaches the caller as that wrapper
                // around IllegalArgumentException.
                m.invoke(cause, exception);
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    public Random createRandom() {
        // A new object is created on each call.
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original type
        // propagates. The RuntimeException return type only lets callers write throw in front of
        // the call.
        throw (T) thrown;
    }

    /**
     * The reflective lookup in the static block runs once, when the JVM first initializes this
     * class on access to its fields.
     */
    private static final class MethodCache {
        public static final MethodCache instance = new MethodCache();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        private MethodCache() {
        }

        static {
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            Method addSuppressed = null;
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull yields null unless there is exactly one parameter, so only the
                    // overload taking a single Throwable matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        addSuppressed = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = addSuppressed;

            Method getSuppressed = null;
            // Takes the first method named getSuppressed, matched by name alone, without checking
            // its parameters.
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    getSuppressed = method;
                    break;
                }
            }

            getSuppressedMethod = getSuppressed;
        }
    }
}
