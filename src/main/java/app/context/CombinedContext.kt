/*
 * Holds a context as a left-nested chain in which each node pairs the rest of the chain with one
 * element. Lookup and removal walk from the outermost element inward until the left side is no
 * longer combined, which means it is a single element. Equality compares sizes first and then
 * membership, so element order does not affect it.
 */
package app.context

import java.io.Serializable

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.ContextElement
) : CoroutineContext, Serializable {
    // Checks that every element of the given context is contained in this one
    private fun containsAll(context: CombinedContext): Boolean {
        // Each element of the given chain must be found in this context under its key and be equal
        // to the one stored there; the first miss returns false.
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) cur = next
            else return contains(next as CoroutineContext.ContextElement)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the innermost node already holds two elements. For ((A,B),C) one
        // more node is counted, giving 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.ContextElement): Boolean = get(element.key) == element

    public override operator fun<E: CoroutineContext.ContextElement> get(key: CoroutineContext.ContextKey<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    public override fun plus(context: CoroutineContext): CoroutineContext =
        super.plus(context)

    /**
     * The left part is folded first, so elements are visited oldest first. toString of ((A,B),C)
     * therefore gives [A, B, C].
     */
    public override fun<R> fold(initial: R, operation: (R, CoroutineContext.ContextElement) -> R): R =
        operation(left.fold(initial, operation), element)

    public override fun minusKey(key: CoroutineContext.ContextKey<*>): CoroutineContext {
        // If this node's element matches the key, the node is dropped and the left part is
        // returned unchanged.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // If nothing below changed, this same instance is returned and no new node is
            // allocated. If the left part became empty, only the bare element remains.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    public override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    public override fun hashCode(): Int = left.hashCode() + element.hashCode()

    public override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
