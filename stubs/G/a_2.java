/*
 * Stand-in for the UI engine's channel call: c is the method name, v(key) an argument (null when
 * absent).
 */
package G;

import org.json.JSONObject;

public final class a_2 {
    public final Object c;
    public final JSONObject arguments;

    public a_2(String method, JSONObject arguments) {
        this.c = method;
        this.arguments = arguments;
    }

    public Object v(String key) {
        return arguments == null || arguments.isNull(key) ? null : arguments.opt(key);
    }
}
