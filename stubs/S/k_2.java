/*
 * Stand-in for the UI engine's call handler: receives each call that the UI side makes on a
 * channel, with the reply to answer it through.
 */
package S;

import callback.ResultCallback;

public interface k_2 {
    void i(G.a_2 call, ResultCallback result);
}
