/*
 * Stand-in for the UI engine's reply to a channel call: exactly one of these is called per call.
 */
package callback;

public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
