/*
 * Answers a permission request's caller with the Boolean that MainActivity.requestPermission
 * hands over: true when granted.
 */
package handlers;

import callback.ResultCallback;

import functions.UnaryFunction;

import kotlin.Unit;

public final class PermissionCallback implements UnaryFunction {
    public final int mode;
    public final ResultCallback reply;

    public PermissionCallback(int mode, ResultCallback reply) {
        this.mode = mode;
        this.reply = reply;
    }

    @Override
    public final Object invoke(Object granted) {
        reply.success(granted);
        return Unit.INSTANCE;
    }
}
