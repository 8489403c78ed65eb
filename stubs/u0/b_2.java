/*
 * Stand-in for the UI engine's suspending block that app.coroutines.SuspendLambda runs: a takes
 * the scope and the continuation and returns the result or COROUTINE_SUSPENDED.
 */
package u0;

public interface b_2 {
    Object a(Object scope, Object continuation);
}
