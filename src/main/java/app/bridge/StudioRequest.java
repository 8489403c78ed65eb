/*
 * Builds, when a() is called, the RouteStore request for /api/studio that carries the stored
 * payload string, passing 8388608 as its first argument.
 */
package app.bridge;

import ir.alvidex.learning.MainActivity;

public final class StudioRequest implements k0.a_2 {
    public final String $payloadString;

    public StudioRequest(String str) {
        this.$payloadString = str;
    }

    @Override
    public final Object a() {
        int i = MainActivity.initMarker;
        return RouteStore.buildRequest(8388608, "/api/studio", this.$payloadString);
    }
}
