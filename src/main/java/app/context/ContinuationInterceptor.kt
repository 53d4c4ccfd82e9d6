/*
 * Defines a context element that is found under its companion Key and that wraps continuations,
 * with a paired release call for each wrapped one. Its get and minusKey override the
 * single-element defaults so that an ElementKey can also reach it. CoroutineContext.plus moves an
 * element found under Key to the end of a combined context.
 */
package app.context

public interface ContinuationInterceptor : CoroutineContext.ContextElement {

    /**
     * The key that defines *the* context interceptor.
     */

    public companion object Key : CoroutineContext.ContextKey<ContinuationInterceptor>


    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    @Suppress("UNCHECKED_CAST")
    public override operator fun <E : CoroutineContext.ContextElement> get(key: CoroutineContext.ContextKey<E>): E? {

        /**
         * For an ElementKey, this element is returned only when isSubKey accepts this element's
         * key and tryCast returns a context element. Any other key must be the companion Key
         * itself, compared by identity.
         */
        return when(key) {
            is ElementKey -> {
                var result: CoroutineContext.ContextElement? = null
                if (key.isSubKey(this.key)) {
                    val element = key.tryCast(this)
                    if (element is CoroutineContext.ContextElement) {
                        result = element
                    }
                }
                result as E?
            }
           else ->  if (Key === key) {
                @Suppress("UNCHECKED_CAST")
                this as E
            } else null

        }

    }

    /**
     * Releases a continuation that was returned by [interceptContinuation].
     */
    public fun releaseInterceptedContinuation(continuation: Continuation<*>)


    public override fun minusKey(key: CoroutineContext.ContextKey<*>): CoroutineContext {
        return when(key) {
            is ElementKey -> when {
                // Mirrors get: the context empties only when get would have found this element,
                // and otherwise stays as it is.
                key.isSubKey(this.key) && key.tryCast(this) != null -> EmptyCoroutineContext
                else -> this
            }
            else -> if (Key === key) EmptyCoroutineContext else this
        }
    }


}
