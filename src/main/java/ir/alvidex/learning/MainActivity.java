/*
 * Turns incoming intents into in-app routes and returns permission and file-picker results to the
 * callers waiting on them. It also re-checks the reminder follow-up job on every resume.
 * onNewIntent runs routeFromIntent, stores any route in pendingRoute, and forwards it over
 * routeChannel when that channel is set. Permission and picker requests each keep one pending
 * callback in a field. The matching result handler reads that callback and clears the field before
 * calling it.
 */
package ir.alvidex.learning;

import activity.ActivityBase;

import app.bridge.ActivityResultHost;
import app.bridge.BridgeHandler;
import app.bridge.DownloadCallback;
import app.bridge.ReminderManager;
import app.bridge.RouteStore;

import callback.ResultCallback;

import channel.MessageChannel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;

import functions.UnaryFunction;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends ActivityBase {
    /**
     * Holds the pendingDownload and pendingResult callbacks that onActivityResult consumes for
     * request code 3156.
     */
    public final ActivityResultHost filePicker;
    /**
     * Last route taken from a new intent; it is stored even when routeChannel is null and nothing
     * is sent.
     */
    public String pendingRoute;
    public int pendingCount;
    /**
     * Non-null while a permission request with code 3154 is in flight; further requests made
     * during that time are answered false at once.
     */
    public UnaryFunction permissionCallback;
    /**
     * Completed and cleared in onActivityResult for request code 3155.
     */
    public ResultCallback pickerCallback;
    public MessageChannel eventChannel;
    public MessageChannel routeChannel;

    public MainActivity() {
        super();
        this.filePicker = new ActivityResultHost(this);
    }

    // Keeps the launch intent's route for launchRoute and opens both channels: routeChannel for
    // reminders and routes, eventChannel for files, planner, microphone and snapshot.
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pendingRoute = routeFromIntent(this.getIntent());
        this.routeChannel = new MessageChannel("ir.alvidex.learning/route");
        this.routeChannel.setHandler(new BridgeHandler(this, 0));
        this.eventChannel = new MessageChannel("ir.alvidex.learning/events");
        this.eventChannel.setHandler(new BridgeHandler(this, 1));
    }

    // Accepts reminder intents and alvidex://open?route=... deep links.
    public static String routeFromIntent(final Intent intent) {
        // The reminder action is tested before the null check; for a null intent the null-safe
        // getAction yields null, so control falls through to the null return below. A reminder's
        // route comes from the "study_route" extra, passed through normalizeRoute.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "ir.alvidex.learning.STUDY_REMINDER")) {
            return RouteStore.normalizeRoute(intent.getStringExtra("study_route"));
        }
        if (intent == null) {
            return null;
        }
        final Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        // From here each check that fails returns null, meaning the intent carries no route.
        if (!Intrinsics.areEqual(intent.getAction(), "android.intent.action.VIEW")) {
            return null;
        }
        if (!Intrinsics.areEqual(data.getScheme(), "alvidex")) {
            return null;
        }
        if (!Intrinsics.areEqual(data.getEncodedAuthority(), "open")) {
            return null;
        }
        final String path = data.getPath();
        if (path != null && path.length() != 0 && !Intrinsics.areEqual(data.getPath(), "/")) {
            return null;
        }
        if (data.getFragment() != null) {
            return null;
        }
        final Set singleton = Collections.singleton("route");
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        final Set<String> queryParameterNames = data.getQueryParameterNames();
        Intrinsics.checkNotNullExpressionValue(queryParameterNames, "getQueryParameterNames(...)");
        // No query parameter other than "route" may appear; an empty query passes because an empty
        // set is contained in any set.
        if (!singleton.containsAll(queryParameterNames)) {
            return null;
        }
        final String queryParameter = data.getQueryParameter("route");
        if (queryParameter == null) {
            // Without a route parameter the fixed default "/learn" is returned without
            // normalization.
            return "/learn";
        }
        // Repeated parameters such as ?route=a&route=b are rejected, since getQueryParameter alone
        // would just pick one of them.
        if (data.getQueryParameters("route").size() != 1) {
            return null;
        }
        // Example: ?route=abc builds "/learn#route=abc", which normalizeRoute then processes.
        return RouteStore.normalizeRoute('/' + "learn" + "#route=" + queryParameter);
    }

    /**
     * A permission already granted answers true right away. Otherwise
     * the callback is stored and the request is sent only when none is pending. Any other case
     * answers false, so each caller always gets an answer.
     */
    public final void requestPermission(final String permission, final UnaryFunction permissionCallback) {
        if (this.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.invoke(true);
            return;
        }
        if (this.permissionCallback == null) {
            this.permissionCallback = permissionCallback;
            this.requestPermissions(new String[] { permission }, 3154);
            return;
        }
        permissionCallback.invoke(false);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Keeps the returned URI only when the result is OK and data is present; otherwise
        // data is null.
        if (requestCode == 3156) {
            Uri data;
            if (intent == null || (data = intent.getData()) == null || resultCode != RESULT_OK) {
                data = null;
            }
            final ActivityResultHost host = this.filePicker;
            final DownloadCallback pendingDownload = host.pendingDownload;
            // A waiting download receives the URI only for the content scheme. Any other outcome
            // completes pendingResult with false and clears both fields. With no waiting download,
            // nothing happens.
            if (pendingDownload != null) {
                host.pendingDownload = null;
                if (Intrinsics.areEqual(data != null ? data.getScheme() : null, "content")) {
                    pendingDownload.invoke(data);
                    return;
                }
                final ResultCallback pendingResult = host.pendingResult;
                if (pendingResult != null) {
                    pendingResult.success(Boolean.FALSE);
                }
                host.pendingDownload = null;
                host.pendingResult = null;
                return;
            }
        } else if (requestCode == 3155) {
            // The field is cleared before the callback runs, so the callback is consumed even if
            // it is null or fails.
            final ResultCallback pickerCallback = this.pickerCallback;
            this.pickerCallback = null;
            Uri data;
            // Only an OK result carrying a content URI is passed on, as its string form; every
            // other case completes with null.
            if (intent == null || (data = intent.getData()) == null || resultCode != RESULT_OK || !Intrinsics.areEqual(data.getScheme(), "content")) {
                data = null;
            }
            if (pickerCallback != null) {
                pickerCallback.success(data != null ? data.toString() : null);
            }
        }
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        this.setIntent(intent);
        final String routeFromIntent = routeFromIntent(intent);
        if (routeFromIntent != null) {
            this.pendingRoute = routeFromIntent;
            final MessageChannel routeChannel = this.routeChannel;
            if (routeChannel != null) {
                // Asks the other side of the channel to open the route, with a RouteReply
                // built from this activity and the route.
                routeChannel.send("openRoute", routeFromIntent, new RouteReply(this, routeFromIntent));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes belong to other callers and are ignored here.
        if (requestCode != 3154) {
            return;
        }
        final UnaryFunction permissionCallback = this.permissionCallback;
        this.permissionCallback = null;
        if (permissionCallback == null) {
            return;
        }
        Integer firstResult = null;
        if (grantResults.length != 0) {
            firstResult = grantResults[0];
        }
        // Access is granted only when a first result exists and equals PERMISSION_GRANTED; an empty grantResults
        // array, as on a cancelled request, gives false.
        permissionCallback.invoke(firstResult != null && firstResult.intValue() == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ReminderManager.INSTANCE.ensureFollowUpJob(this);
    }
}
