/*
 * Tests how MainActivity turns launch intents into routes and hands them to the UI side over
 * routeChannel, running under Robolectric so the activity builds without a device. One test
 * launches with a deep link and answers launchRoute calls through UiSide.call. Another replaces
 * the channel's receiver to capture the openRoute message sent on a new intent. A third calls
 * routeFromIntent directly on links and reminder extras.
 */
package ir.alvidex.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    /**
     * Builds an ACTION_VIEW intent carrying the parsed URI, the form in which a deep link arrives.
     */
    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void launchRouteAnswersTheDeepLinkRouteOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view("alvidex://open?route=abc")).setup().get();
        assertEquals("success /learn#route=abc", UiSide.call(activity.routeChannel, "launchRoute", null).toString());
        // The second launchRoute is expected to answer null, so the first reply consumed the
        // deep-link route.
        assertEquals("success null", UiSide.call(activity.routeChannel, "launchRoute", null).toString());
        assertEquals("notImplemented null", UiSide.call(activity.routeChannel, "unknown", null).toString());
    }

    @Test
    public void newIntentSendsOpenRouteAndItsReplyClearsThePendingRoute() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> sent = new ArrayList<>();
        // Replies success at once, as an accepting UI side would; that reply is what should clear
        // pendingRoute.
        activity.routeChannel.receiver = (method, arguments, reply) -> {
            sent.add(method + " " + arguments);
            reply.success(null);
        };
        // A reminder intent carries its route in the study_route extra rather than in a URI.
        activity.onNewIntent(new Intent("ir.alvidex.learning.STUDY_REMINDER").putExtra("study_route", "/learn#route=r1"));
        assertEquals("[openRoute /learn#route=r1]", sent.toString());
        assertNull(activity.pendingRoute);
    }

    @Test
    public void routeFromIntentRejectsMalformedLinks() {
        // A link with no route parameter expects the default /learn.
        assertEquals("/learn", MainActivity.routeFromIntent(view("alvidex://open")));
        // Each of these variants expects null: wrong scheme, an extra parameter, a repeated route,
        // a fragment, an encoded space.
        assertNull(MainActivity.routeFromIntent(view("https://open?route=abc")));
        assertNull(MainActivity.routeFromIntent(view("alvidex://open?route=abc&x=1")));
        assertNull(MainActivity.routeFromIntent(view("alvidex://open?route=abc&route=def")));
        assertNull(MainActivity.routeFromIntent(view("alvidex://open?route=abc#top")));
        assertNull(MainActivity.routeFromIntent(view("alvidex://open?route=a%20b")));
        // A reminder extra naming /admin is expected to be refused as well.
        assertNull(MainActivity.routeFromIntent(new Intent("ir.alvidex.learning.STUDY_REMINDER").putExtra("study_route", "/admin")));
    }
}
