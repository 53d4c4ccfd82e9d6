package app.context

/**
 * The continuation that a [ContinuationInterceptor] takes and returns.
 */
public interface Continuation<in T>
