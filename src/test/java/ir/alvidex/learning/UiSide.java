/*
 * The UI side of the channels for tests and the start tool: delivers calls to MainActivity's
 * channels, waits for their replies while the main looper runs, and starts the stub backend.
 */
package ir.alvidex.learning;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.os.Looper;
import android.webkit.CookieManager;

import app.bridge.BridgeHandler;

import backend.StubBackend;

import callback.ResultCallback;

import channel.MessageChannel;
import channel.MethodCall;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.robolectric.Robolectric;

final class UiSide {
    static StubBackend backend;

    static final class Reply implements ResultCallback {
        String kind;
        Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            kind = "error";
            value = code;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return kind == null ? "pending" : kind + " " + value;
        }
    }

    static void startBackend() throws Exception {
        if (backend == null) {
            backend = StubBackend.start(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8)));
        }
    }

    static void signIn(String token) {
        CookieManager.getInstance().setCookie("https://app.example", "__Host-avozia_learning=" + token + "; Secure; Path=/");
    }

    // Delivers a call and waits up to five seconds for its reply, or until the app waits on the user.
    static Reply call(MessageChannel channel, String method, JSONObject arguments) throws InterruptedException {
        Reply reply = new Reply();
        channel.call(new MethodCall(method, arguments), reply);
        await(reply, ((BridgeHandler) channel.handler).activity);
        return reply;
    }

    static void await(Reply reply, MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && reply.kind == null && !waitsOnUser(activity); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.kind == null) {
                Thread.sleep(10);
            }
        }
    }

    // Runs StudyReminderJob as the JobScheduler would and waits up to five seconds for its work.
    static boolean runJob() throws InterruptedException {
        StudyReminderJob job = Robolectric.buildService(StudyReminderJob.class).create().get();
        boolean started = job.onStartJob(new JobParameters(null, null, 3151, null, null, null, 0, false, false, false, null, null, null));
        for (int i = 0; i < 500 && !job.runningJobs.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return started;
    }

    // The time in UTC as HH:mm, the given milliseconds from now.
    static String utcTime(long fromNow) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }

    // A picker or a permission request is open.
    static boolean waitsOnUser(MainActivity activity) {
        return activity.pickerCallback != null || activity.filePicker.pendingDownload != null || activity.permissionCallback != null;
    }
}
