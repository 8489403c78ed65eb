/*
 * Stand-in for the UI engine's coroutine scope that app.coroutines.SuspendLambda is invoked with;
 * no member of it is used.
 */
package engine;

public interface Scope {
}
