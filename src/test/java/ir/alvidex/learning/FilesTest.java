/*
 * Robolectric tests that drive MainActivity's eventChannel methods the way the UI would, and
 * compare each reply's text, which reads "success VALUE" or "error CODE". Each test starts the
 * stub backend and registers the Documents provider before launching the activity, then signs in
 * as learner-token. Pickers and permission prompts are answered by hand. The test takes the
 * request the activity started from its shadow, then feeds onActivityResult or
 * onRequestPermissionsResult. Calls left waiting on those prompts are read only after the answer
 * is given.
 */
package ir.alvidex.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import channel.MethodCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        UiSide.startBackend();
        Documents.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiSide.signIn("learner-token");
    }

    /**
     * A reply returned here is read right away; its kind is still null when the app is waiting on
     * a picker or a permission.
     */
    private UiSide.Reply call(String method, JSONObject arguments) throws Exception {
        return UiSide.call(activity.eventChannel, method, arguments);
    }

    // Answers the picker the app started, checking its request code, and waits for the reply.
    private void pick(int requestCode, Uri chosen, UiSide.Reply reply) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The request code tells the pickers apart: 3155 is the one chooseSource opens, and 3156
        // is the one saveLibraryFile opens.
        assertEquals(requestCode, picker.requestCode);
        // A result code of -1 (RESULT_OK) comes with the chosen URI as data, while 0
        // (RESULT_CANCELED) comes with no data, which is how a null chosen is passed as a cancel.
        activity.onActivityResult(requestCode, chosen == null ? 0 : -1, chosen == null ? null : new Intent().setData(chosen));
        UiSide.await(reply, activity);
    }

    @Test
    public void chooseSourceAnswersTheContentUriOrNull() throws Exception {
        UiSide.Reply first = new UiSide.Reply();
        activity.eventChannel.call(new MethodCall("chooseSource", null), first);
        // A second chooseSource made while the first still waits on its picker is answered null at
        // once, and the first keeps its claim on the picker.
        assertEquals("success null", call("chooseSource", null).toString());
        pick(3155, Uri.parse("content://docs/a.txt"), first);
        assertEquals("success content://docs/a.txt", first.toString());

        UiSide.Reply other = new UiSide.Reply();
        activity.eventChannel.call(new MethodCall("chooseSource", null), other);
        // Only content URIs are handed back; a file: URI is answered as null, the same as a
        // cancel.
        pick(3155, Uri.parse("file:///sdcard/a.txt"), other);
        assertEquals("success null", other.toString());
        UiSide.Reply cancelled = new UiSide.Reply();
        activity.eventChannel.call(new MethodCall("chooseSource", null), cancelled);
        pick(3155, null, cancelled);
        assertEquals("success null", cancelled.toString());
    }

    @Test
    public void plannerAnswersTheDayJsonAndRefusesBadIds() throws Exception {
        assertEquals("success {\"ok\":true,\"day\":{\"route_id\":\"abc\",\"tasks\":[\"Lektion 3 lesen\",\"20 Wörter wiederholen\"]}}",
                call("planner", new JSONObject().put("routeId", "abc")).toString());
        // An id that fails the route id rules, here because of the slashes and dots, is refused
        // before any request; a missing routeId is refused the same way.
        assertEquals("error invalid_route", call("planner", new JSONObject().put("routeId", "a/../b")).toString());
        assertEquals("error invalid_route", call("planner", null).toString());
        // A well-formed id for which the backend gives no usable day answers planner_unavailable.
        assertEquals("error planner_unavailable", call("planner", new JSONObject().put("routeId", "zzz")).toString());
    }

    private UiSide.Reply save(String path, Uri chosen) throws Exception {
        UiSide.Reply reply = call("saveLibraryFile", new JSONObject().put("path", path));
        // A picker is answered only when the test names a document, or when the app is still
        // waiting. An immediate reply means no picker was started, and calling pick would then
        // fail on the absent request.
        if (chosen != null || reply.kind == null) {
            pick(3156, chosen, reply);
        }
        return reply;
    }

    @Test
    public void saveLibraryFileCopiesTheFileIntoTheChosenDocument() throws Exception {
        assertEquals("success true", save("/library/notes.txt", Uri.parse("content://docs/notes.txt")).toString());
        // The chosen document resolves through Documents.file, so the downloaded bytes are read
        // back from target/documents/notes.txt.
        assertEquals("Lektion 3: der, die, das\n", new String(Files.readAllBytes(new File(Documents.DIR, "notes.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void saveLibraryFileFailsAndCleansUp() throws Exception {
        // A cancelled picker ends the save with success false rather than an error.
        assertEquals("success false", save("/library/notes.txt", null).toString());
        assertEquals("error download_failed", save("/library/broken.txt", Uri.parse("content://docs/broken.txt")).toString());
        // When the download fails after the document was chosen, the half-made document must be
        // deleted, which Documents does through deleteDocument.
        assertFalse(new File(Documents.DIR, "broken.txt").exists());
        // A path outside /library/ fails the path rule and is answered at once, with no picker
        // started.
        assertEquals("error invalid_download", call("saveLibraryFile", new JSONObject().put("path", "/etc/passwd")).toString());
        // A missing library file fails before any picker is shown, so the plain call already holds
        // the error.
        assertEquals("error download_failed", call("saveLibraryFile", new JSONObject().put("path", "/library/missing.txt")).toString());

        UiSide.Reply reply = call("saveLibraryFile", new JSONObject().put("path", "/library/notes.txt"));
        UiSide.signIn("moved-token");
        // The account changes between the request and the picker's answer, so the finished save is
        // refused as forbidden.
        pick(3156, Uri.parse("content://docs/moved.txt"), reply);
        assertEquals("error download_forbidden", reply.toString());
        CookieManager.getInstance().removeAllCookies(null);
        // With no session cookie at all the save is refused at once.
        assertEquals("error download_forbidden", call("saveLibraryFile", new JSONObject().put("path", "/library/notes.txt")).toString());
    }

    @Test
    public void microphoneAnswersThePermissionResult() throws Exception {
        UiSide.Reply first = call("microphone", null);
        // While one microphone request waits, a second is answered false immediately.
        assertEquals("success false", call("microphone", null).toString());
        activity.onRequestPermissionsResult(3154, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {0});
        assertEquals("success true", first.toString());
        UiSide.Reply denied = call("microphone", null);
        // An empty grant array, as when the prompt is dismissed, counts as denied.
        activity.onRequestPermissionsResult(3154, new String[] {"android.permission.RECORD_AUDIO"}, new int[0]);
        assertEquals("success false", denied.toString());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // Once the permission is already held, the call answers true without a new prompt.
        assertEquals("success true", call("microphone", null).toString());
    }

    @Test
    public void snapshotDropsCsrfAndKeepsTheSessionCookie() throws Exception {
        CookieManager.getInstance().removeAllCookies(null);
        UiSide.signIn("learner-token");
        // The snapshot reply carries the account of the session cookie, and the cookie itself
        // stays in CookieManager afterwards.
        assertEquals("success {\"ok\":true,\"account\":\"learner-token\"}", call("snapshot", null).toString());
        assertTrue(CookieManager.getInstance().getCookie("https://app.example").contains("__Host-avozia_learning=learner-token"));
        UiSide.signIn("unknown-token");
        // A session the backend does not know gives workspace_unavailable.
        assertEquals("error workspace_unavailable", call("snapshot", null).toString());
    }
}
