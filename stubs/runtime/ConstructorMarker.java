// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker, the last parameter of default-argument constructors.
package runtime;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
