/*
 * Defers building one of two RouteStore requests until invoke() is called; which one depends on the
 * constructor used. The two-string constructor yields a /api/studio/day request for $routeId, with
 * the second string as payload. The Preferences constructor yields RouteStore.scheduleRequest from
 * the stored time and timezone together with its string argument.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;
import runtime.RegexPattern;

import ir.alvidex.learning.MainActivity;
import ir.alvidex.learning.StudyReminderJob;

public final class RouteDayRequest implements Function0 {
    public final int $tmp0;
    /**
     * This holds a String in mode 0 and a Preferences in mode 1; the cast in invoke() relies on the
     * constructor having set $tmp0 to match.
     */
    public final Object $data;
    public final String $routeId;

    public RouteDayRequest(Preferences preferences, String str) {
        this.$tmp0 = 1;
        this.$data = preferences;
        this.$routeId = str;
    }

    public RouteDayRequest(String str, String str2) {
        this.$tmp0 = 0;
        this.$routeId = str;
        this.$data = str2;
    }

    // 0: studio day request for a route, 1: reminder schedule request
    @Override
    public final Object invoke() {
        switch (this.$tmp0) {
            case 0:
                String str = (String) this.$data;
                int i = MainActivity.zero;
                RegexPattern pattern = RouteStore.PATTERN;
                // The route id is appended exactly as given; for example, route 42 gives
                // /api/studio/day?route_id=42.
                return RouteStore.buildRequest(2097152, "/api/studio/day?route_id=".concat(this.$routeId), str);
            default:
                Preferences preferences = (Preferences) this.$data;
                int i2 = StudyReminderJob.zero;
                RegexPattern pattern2 = RouteStore.PATTERN;
                return RouteStore.scheduleRequest(preferences.time, preferences.timezone, this.$routeId);
        }
    }
}
