/*
 * Stand-in for the UI engine's channel call: method is the method name, argument(key) an argument
 * (null when absent).
 */
package channel;

import org.json.JSONObject;

public final class MethodCall {
    public final String method;
    public final JSONObject arguments;

    public MethodCall(String method, JSONObject arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null || arguments.isNull(key) ? null : arguments.opt(key);
    }
}
