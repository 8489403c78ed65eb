/*
 * Defers building one of two RouteStore requests until invoke() is called; which one depends on the
 * constructor used. The two-string constructor yields a /api/studio/day request for routeId, with
 * the second string as the account token. The Preferences constructor yields
 * RouteStore.scheduleRequest from the stored time and timezone together with its string argument.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;

public final class RouteDayRequest implements Function0 {
    public final int mode;
    /**
     * This holds a String in mode 0 and a Preferences in mode 1; the cast in invoke() relies on the
     * constructor having set mode to match.
     */
    public final Object data;
    /**
     * The route id in mode 0 and the account token in mode 1.
     */
    public final String routeId;

    public RouteDayRequest(Preferences preferences, String token) {
        this.mode = 1;
        this.data = preferences;
        this.routeId = token;
    }

    public RouteDayRequest(String routeId, String token) {
        this.mode = 0;
        this.routeId = routeId;
        this.data = token;
    }

    // 0: studio day request for a route, 1: reminder schedule request
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                String token = (String) this.data;
                // The route id is appended exactly as given; for example, route 42 gives
                // /api/studio/day?route_id=42.
                return RouteStore.buildRequest(2097152, "/api/studio/day?route_id=".concat(this.routeId), token);
            default:
                Preferences preferences = (Preferences) this.data;
                return RouteStore.scheduleRequest(preferences.time, preferences.timezone, this.routeId);
        }
    }
}
