/*
 * The outcome of a background call: in b the call's value, or the kotlin.Result.Failure made by
 * ResultKt.createFailure from what it threw. a gives that throwable, or null for a value.
 */
package b0;

import kotlin.Result;

public final class d_2 {
    public final Object b;

    public d_2(Object b) {
        this.b = b;
    }

    public static Throwable a(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
