/*
 * Stand-in for the UI engine's suspending block that app.coroutines.SuspendLambda runs: invoke takes
 * the scope and the continuation and returns the result or COROUTINE_SUSPENDED.
 */
package engine;

public interface SuspendBlock {
    Object invoke(Object scope, Object continuation);
}
