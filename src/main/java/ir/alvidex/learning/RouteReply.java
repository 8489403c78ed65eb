/*
 * The reply to an openRoute sent over routeChannel: once the UI has opened the route, pendingRoute
 * is cleared if it still holds that route, so launchRoute does not hand it out again.
 */
package ir.alvidex.learning;

import callback.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

public final class RouteReply implements ResultCallback {
    public final MainActivity activity;
    public final String route;

    public RouteReply(MainActivity activity, String route) {
        this.activity = activity;
        this.route = route;
    }

    @Override
    public void success(Object result) {
        if (Intrinsics.areEqual(activity.pendingRoute, route)) {
            activity.pendingRoute = null;
        }
    }

    @Override
    public void error(String code, String message, Object details) {
    }

    @Override
    public void notImplemented() {
    }
}
