package app.context

/**
 * A key made over [baseKey]: it matches elements stored under the base key that [safeCast]
 * accepts.
 */
public class ElementKey(
    private val baseKey: CoroutineContext.ContextKey<*>,
    private val safeCast: (CoroutineContext.ContextElement) -> CoroutineContext.ContextElement?
) : CoroutineContext.ContextKey<CoroutineContext.ContextElement> {

    public fun tryCast(element: CoroutineContext.ContextElement): CoroutineContext.ContextElement? = safeCast(element)

    /**
     * This matches this key itself or its base key. tryCast then decides whether the element found
     * there counts.
     */
    public fun isSubKey(key: CoroutineContext.ContextKey<*>): Boolean = key === this || key === baseKey
}
