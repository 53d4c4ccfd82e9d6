/*
 * Tests for context composition, using three plain elements under distinct keys and one
 * interceptor. Results are compared through the combined context's bracketed toString, which shows
 * element order. They check that plus replaces an element with the same key, keeps the interceptor
 * last and treats EmptyCoroutineContext as identity. minusKey, ElementKey lookup and order-blind
 * equality are checked too.
 */
package app.context

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CoroutineContextTest {
    private class Named(val name: String, override val key: CoroutineContext.ContextKey<*>) : CoroutineContext.ContextElement {
        override fun toString() = name
    }

    private object KeyA : CoroutineContext.ContextKey<Named>
    private object KeyB : CoroutineContext.ContextKey<Named>
    private object KeyC : CoroutineContext.ContextKey<Named>

    private class Interceptor : ContinuationInterceptor {
        /**
         * Its key is ContinuationInterceptor itself, the key the composition keeps at the end.
         */
        override val key: CoroutineContext.ContextKey<*> get() = ContinuationInterceptor
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        override fun releaseInterceptedContinuation(continuation: Continuation<*>) {}
        override fun toString() = "I"
    }

    private val a = Named("A", KeyA)
    private val b = Named("B", KeyB)
    private val c = Named("C", KeyC)
    private val i = Interceptor()

    @Test
    fun plusKeepsOtherElementOnClashAndInterceptorLast() {
        // The interceptor is added second but listed last.
        assertEquals("[A, B, I]", (a + i + b).toString())
        val a2 = Named("A2", KeyA)
        val replaced = a + i + b + a2
        // A2 shares KeyA, so A is dropped and A2 goes in after B, still before the interceptor.
        assertEquals("[B, A2, I]", replaced.toString())
        assertSame(a2, replaced[KeyA])
        assertEquals("[B, I]", (i + b).toString())
        // assertSame checks that the same instance comes back, not merely an equal one.
        assertSame(a, a + EmptyCoroutineContext)
        assertSame(a, EmptyCoroutineContext + a)
    }

    @Test
    fun minusKeyRemovesOnlyThatKey() {
        val ctx = a + b + i
        assertEquals("[A, I]", ctx.minusKey(KeyB).toString())
        // Removing an absent key returns the same instance.
        assertSame(ctx, ctx.minusKey(KeyC))
        // With both plain keys gone, the lone interceptor is returned itself, not wrapped.
        assertSame(i, ctx.minusKey(KeyA).minusKey(KeyB))
        assertEquals("[A, B]", ctx.minusKey(ContinuationInterceptor).toString())
        assertSame(EmptyCoroutineContext, a.minusKey(KeyA))
    }

    @Test
    fun elementKeyFindsInterceptorBySubKey() {
        // sub accepts the interceptor by cast and refusing accepts nothing. A lookup under
        // otherBase is expected to find nothing even though A is stored under KeyA.
        val sub = ElementKey(ContinuationInterceptor) { it as? Interceptor }
        val refusing = ElementKey(ContinuationInterceptor) { null }
        val otherBase = ElementKey(KeyA) { it }
        val ctx = a + i
        assertSame(i, ctx[sub])
        assertNull(ctx[refusing])
        assertNull(ctx[otherBase])
        assertSame(a, ctx.minusKey(sub))
        assertSame(ctx, ctx.minusKey(refusing))
    }

    @Test
    fun combinedContextEqualityIgnoresOrder() {
        // Equality and hashCode ignore insertion order, while a different or extra element makes
        // contexts unequal in either direction.
        assertEquals(a + b, b + a)
        assertEquals((a + b + c).hashCode(), (c + b + a).hashCode())
        assertNotEquals(a + b, a + c)
        assertNotEquals(a + b + c, a + b)
        assertNotEquals(a + b, a + b + c)
    }
}
