/*
 * Stand-in for the UI engine's execution context that app.coroutines.SuspendLambda carries; no
 * member of it is used.
 */
package engine;

public interface ExecutionContext {
}
