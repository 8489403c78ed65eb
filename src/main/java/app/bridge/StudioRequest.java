/*
 * Builds, when invoke() is called, the RouteStore request for /api/studio that carries the stored
 * account token, passing 8388608 as its first argument.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;

public final class StudioRequest implements Function0 {
    public final String token;

    public StudioRequest(String token) {
        this.token = token;
    }

    @Override
    public final Object invoke() {
        return RouteStore.buildRequest(8388608, "/api/studio", this.token);
    }
}
