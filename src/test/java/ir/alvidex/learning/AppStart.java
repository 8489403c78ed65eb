/*
 * The README's start: launches MainActivity under Robolectric with the intent -Dintent (a link,
 * or reminder:ROUTE for a STUDY_REMINDER intent), starts the stub backend and plays the UI side
 * from the file -Dcalls, one line each, printing each reply and each message the app sends:
 *   cookie TOKEN               signs the UI in (the session cookie)
 *   route|events METHOD [JSON] a call on that channel
 *   intent LINK                a new intent (reminder:ROUTE as above)
 *   result OK URI | CANCEL     answers the pending picker
 *   permission GRANT|DENY      answers the pending permission request
 *   job                        runs StudyReminderJob and prints the notification it posts
 * $NOW in a line stands for the current time in UTC as HH:mm.
 */
package ir.alvidex.learning;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import channel.MessageChannel;
import channel.MethodCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Map<String, UiSide.Reply> waiting = new LinkedHashMap<>();

    static Intent intent(String link) {
        return link.startsWith("reminder:")
                ? new Intent("ir.alvidex.learning.STUDY_REMINDER").putExtra("study_route", link.substring(9))
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    @Test
    public void start() throws Exception {
        UiSide.startBackend();
        Documents.register();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent(System.getProperty("intent", "alvidex://open"))).setup().get();
        MessageChannel.Receiver ui = (method, arguments, reply) -> {
            System.out.println("app sends " + method + " " + arguments);
            reply.success(null);
        };
        activity.routeChannel.receiver = ui;
        activity.eventChannel.receiver = ui;
        String[] lines = Files.readAllLines(Paths.get(System.getProperty("calls"))).toArray(new String[0]);
        for (int n = 0; n < lines.length; n++) {
            String[] words = lines[n].trim().replace("$NOW", UiSide.utcTime(0)).split(" ", 3);
            switch (words[0]) {
                case "cookie":
                    UiSide.signIn(words[1]);
                    break;
                case "route":
                case "events":
                    UiSide.Reply reply = new UiSide.Reply();
                    waiting.put((n + 1) + ": " + words[0] + " " + words[1], reply);
                    (words[0].equals("route") ? activity.routeChannel : activity.eventChannel)
                            .call(new MethodCall(words[1], words.length > 2 ? new JSONObject(words[2]) : null), reply);
                    break;
                case "intent":
                    activity.onNewIntent(intent(words[1]));
                    break;
                case "result":
                    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
                    System.out.println("picker " + picker.intent.getAction() + " answered " + words[1]);
                    activity.onActivityResult(picker.requestCode, words[1].equals("OK") ? -1 : 0,
                            words[1].equals("OK") ? new Intent().setData(Uri.parse(words[2])) : null);
                    break;
                case "permission":
                    boolean grant = words[1].equals("GRANT");
                    if (grant) {
                        shadowOf(activity.getApplication()).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
                    }
                    activity.onRequestPermissionsResult(3154, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[] {grant ? 0 : -1});
                    break;
                case "job":
                    System.out.println("job started: " + UiSide.runJob());
                    for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
                        Intent opens = shadowOf(posted.getNotification().contentIntent).getSavedIntent();
                        System.out.println("notification: " + posted.getNotification().extras.getCharSequence("android.text")
                                + " -> route " + MainActivity.routeFromIntent(opens));
                    }
                    break;
                default:
                    break;
            }
            settle(activity);
        }
    }

    // Waits until every call has its reply or waits on a picker or permission, then prints the
    // replies that came.
    private void settle(MainActivity activity) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (UiSide.Reply reply : waiting.values()) {
            UiSide.await(reply, activity);
        }
        waiting.entrySet().removeIf(entry -> {
            if (entry.getValue().kind != null) {
                System.out.println(entry.getKey() + " -> " + entry.getValue());
            }
            return entry.getValue().kind != null;
        });
    }
}
