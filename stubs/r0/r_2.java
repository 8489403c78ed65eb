/*
 * Stand-in for the UI engine's coroutine scope that app.coroutines.SuspendLambda is invoked with;
 * no member of it is used.
 */
package r0;

public interface r_2 {
}
