/*
 * The outcome of a background call: in value the call's value, or the kotlin.Result.Failure made
 * by ResultKt.createFailure from what it threw. exceptionOrNull gives that throwable, or null for a
 * value.
 */
package runtime;

import kotlin.Result;

public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }

    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
