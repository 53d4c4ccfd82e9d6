package app.context

/**
 * Persistent, immutable set of objects that define a context.
 */
public interface CoroutineContext {
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E:CoroutineContext. ContextElement> get(key: ContextKey<E>): E?

    /**
     * Aggregates elements in the context.
     */
    public fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R

    /**
     * Returns a context containing elements from this context and elements from  other [context].
     * Elements of this context with the same key as an element of the other [context] are dropped,
     * and a [ContinuationInterceptor] is kept as the last element.
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context !== EmptyCoroutineContext) {
            // Folding from this appends the other context's elements one at a time, left to right,
            // so on a key clash the other context's element wins.
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                // When the clashing key was all that was there, the element alone is the result
                // and needs no wrapper.
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    // The interceptor is taken out and put back as the rightmost element, which
                    // get checks first. Example: [A, I] + B gives removed [A, I], left A, result
                    // [[A, B], I].
                    val interceptor = removed[ContinuationInterceptor.Key]
                    if (interceptor == null) {
                        CombinedContext(removed, element)
                    } else {
                        val left = removed.minusKey(ContinuationInterceptor.Key)
                        if (left === EmptyCoroutineContext) {
                            // Here the new element was the only non-interceptor left, so the
                            // result is [element, interceptor].
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
        } else {
            // Adding the empty context returns this unchanged.
            this
        }

    /**
     * Key for the elements of [CoroutineContext].
     */
    public interface ContextKey<E:ContextElement>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
     */
    public interface ContextElement : CoroutineContext {
        /**
         * A key to access this element of the context.
         */
        public val key: ContextKey<*>

        /**
         * A single element matches only its own key.
         */
        public override operator fun <E:ContextElement> get(key: ContextKey<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R =
            operation(initial, this)

        override fun minusKey(key: ContextKey<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this
    }

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    public fun minusKey(key: ContextKey<*>): CoroutineContext
}
