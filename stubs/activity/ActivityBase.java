/*
 * Stand-in for the UI engine's host activity (the engine is not on any registry): a plain
 * android.app.Activity, so that MainActivity runs as an ordinary activity.
 */
package activity;

import android.app.Activity;

public class ActivityBase extends Activity {
}
