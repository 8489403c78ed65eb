/*
 * Stand-in for the UI engine's message channel. The app's side sets a handler for the calls that
 * the UI makes (call delivers them) and sends its own messages to the UI side, which is whoever
 * set receiver (the start tool or a test); with no receiver a sent message is dropped.
 */
package channel;

import callback.ResultCallback;

public final class MessageChannel {
    public interface Receiver {
        void receive(String method, Object arguments, ResultCallback reply);
    }

    public final String name;
    public CallHandler handler;
    public Receiver receiver;

    public MessageChannel(String name) {
        this.name = name;
    }

    public void setHandler(CallHandler handler) {
        this.handler = handler;
    }

    public void send(String method, Object arguments, ResultCallback reply) {
        if (receiver != null) {
            receiver.receive(method, arguments, reply);
        }
    }

    public void call(MethodCall call, ResultCallback reply) {
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }
}
