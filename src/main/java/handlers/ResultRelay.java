/*
 * Carries a background result to the reply waiting for it, chosen by mode. Mode 1 receives the
 * Outcome of a CopyFileTask: if the ActivityResultHost still holds this reply, success
 * answers true and a failure goes to the host's fail. Any other mode receives the planner's
 * Response and answers its JSON as a string while the account is the one the request used, or
 * planner_unavailable.
 */
package handlers;

import app.bridge.ActivityResultHost;
import app.bridge.Response;
import app.bridge.RouteStore;

import callback.ResultCallback;

import functions.UnaryFunction;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import runtime.Outcome;

public final class ResultRelay implements UnaryFunction {
    public final int mode;
    public final Object state;
    public final ResultCallback reply;

    public ResultRelay(int mode, Object state, ResultCallback reply) {
        this.mode = mode;
        this.state = state;
        this.reply = reply;
    }

    @Override
    public final Object invoke(Object arg) {
        if (mode == 1) {
            ActivityResultHost host = (ActivityResultHost) state;
            if (host.pendingResult == reply) {
                Throwable failure = Outcome.exceptionOrNull(((Outcome) arg).value);
                if (failure == null) {
                    host.pendingResult = null;
                    reply.success(Boolean.TRUE);
                } else {
                    host.fail(failure);
                }
            }
        } else {
            Response response = (Response) arg;
            if (response == null || response.status != 200 || response.data == null || !Intrinsics.areEqual(RouteStore.currentAccount(), state)) {
                reply.error("planner_unavailable", null, null);
            } else {
                reply.success(response.data.toString());
            }
        }
        return Unit.INSTANCE;
    }
}
