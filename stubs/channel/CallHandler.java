/*
 * Stand-in for the UI engine's call handler: receives each call that the UI side makes on a
 * channel, with the reply to answer it through.
 */
package channel;

import callback.ResultCallback;

public interface CallHandler {
    void onMethodCall(MethodCall call, ResultCallback result);
}
