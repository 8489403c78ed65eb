/*
 * Stand-in for the UI engine's scope object that app.coroutines.SuspendLambda hands its block,
 * made from an arity and the execution context.
 */
package engine;

public final class Lambda {
    public final int arity;
    public final ExecutionContext context;

    public Lambda(int arity, ExecutionContext context) {
        this.arity = arity;
        this.context = context;
    }
}
