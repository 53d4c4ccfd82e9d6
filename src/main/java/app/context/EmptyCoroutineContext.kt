/*
 * The neutral context: get finds nothing and fold returns its initial value untouched. plus hands
 * back the other context itself and minusKey returns this, so combining with it yields an existing
 * instance.
 */
package app.context

/**
 * The context with no elements.
 */
public object EmptyCoroutineContext : CoroutineContext {
    public override fun <E : CoroutineContext.ContextElement> get(key: CoroutineContext.ContextKey<E>): E? = null

    public override fun <R> fold(initial: R, operation: (R, CoroutineContext.ContextElement) -> R): R = initial

    public override fun plus(context: CoroutineContext): CoroutineContext = context

    public override fun minusKey(key: CoroutineContext.ContextKey<*>): CoroutineContext = this

    public override fun toString(): String = "EmptyCoroutineContext"
}
