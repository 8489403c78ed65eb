/*
 * Robolectric tests of the study reminder, driven through routeChannel and through
 * StudyReminderJob, which UiSide.runJob runs. Setup launches the activity, grants
 * POST_NOTIFICATIONS so configure does not stop at a prompt, and signs in as learner-token. The
 * tests check which jobs JobScheduler holds, what status reports, and each refusal code. They also
 * check what the job does with the saved preferences and the notifications it posts. Times come
 * from UiSide.utcTime, an HH:mm string in UTC offset from now by the given milliseconds, so the
 * job's window check can be hit or missed on purpose.
 */
package ir.alvidex.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.service.notification.StatusBarNotification;

import app.bridge.ReminderManager;

import channel.MethodCall;

import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The controller is kept so the activity can be paused and resumed later in a test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private JobScheduler jobs;

    @Before
    public void launch() throws Exception {
        UiSide.startBackend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        jobs = activity.getSystemService(JobScheduler.class);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        UiSide.signIn("learner-token");
    }

    private UiSide.Reply configure(String time, String timezone) throws Exception {
        return UiSide.call(activity.routeChannel, "configure", new JSONObject().put("time", time).put("timezone", timezone));
    }

    @Test
    public void configureSchedulesBothJobsAndStatusAndDisableFollow() throws Exception {
        // Status renders as a map in the order enabled, permission, time, timezone, and configure
        // answers with the same map.
        assertEquals("success {enabled=true, permission=true, time=08:30, timezone=Europe/Berlin}", configure("08:30", "Europe/Berlin").toString());
        assertNotNull(jobs.getPendingJob(3151));
        // A successful configure leaves two jobs pending, with ids 3151 and 3152.
        assertNotNull(jobs.getPendingJob(3152));
        assertEquals("success {enabled=true, permission=true, time=08:30, timezone=Europe/Berlin}", UiSide.call(activity.routeChannel, "status", null).toString());

        jobs.cancel(3152);
        // After job 3152 is cancelled behind the app's back, refresh puts it back.
        assertEquals("success null", UiSide.call(activity.routeChannel, "refresh", null).toString());
        assertNotNull(jobs.getPendingJob(3152));
        jobs.cancel(3152);
        // Resuming the activity reschedules the same job, so it cannot stay lost after a pause.
        controller.pause().resume();
        assertNotNull(jobs.getPendingJob(3152));

        assertEquals("success null", UiSide.call(activity.routeChannel, "disable", null).toString());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        // Disable cancels every pending job and removes the stored preferences, so loadPreferences
        // gives null.
        assertNull(ReminderManager.loadPreferences(activity));
        TimeZone deviceZone = TimeZone.getDefault();
        // The device zone is forced to GMT to show that the disabled status still reports 19:00 in
        // Asia/Tehran rather than the device's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        try {
            assertEquals("success {enabled=false, permission=true, time=19:00, timezone=Asia/Tehran}", UiSide.call(activity.routeChannel, "status", null).toString());
        } finally {
            // Restoring the zone in finally keeps later tests from running under GMT even when the
            // assertion fails.
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void configureAnswersEachRefusal() throws Exception {
        // 24:00 is out of range, Mars/Base is not a known zone, and a missing timezone argument is
        // refused the same way.
        assertEquals("error invalid_schedule", configure("24:00", "UTC").toString());
        assertEquals("error invalid_schedule", configure("08:30", "Mars/Base").toString());
        assertEquals("error invalid_schedule", UiSide.call(activity.routeChannel, "configure", new JSONObject().put("time", "08:30")).toString());
        // Europe/Paris is also answered with invalid_schedule.
        assertEquals("error invalid_schedule", configure("08:30", "Europe/Paris").toString());
        UiSide.signIn("moved-token");
        // Another account, an unknown session and no cookie at all each end with account_required.
        assertEquals("error account_required", configure("08:30", "UTC").toString());
        UiSide.signIn("unknown-token");
        assertEquals("error account_required", configure("08:30", "UTC").toString());
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        assertEquals("error account_required", configure("08:30", "UTC").toString());
        // None of the refusals above may leave a job behind.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void aReplyForASupersededConfigureIsUnavailable() throws Exception {
        UiSide.Reply first = new UiSide.Reply();
        // The first configure is not awaited, so disable runs before it completes.
        activity.routeChannel.call(new MethodCall("configure", new JSONObject().put("time", "08:30").put("timezone", "UTC")), first);
        UiSide.call(activity.routeChannel, "disable", null);
        UiSide.await(first, activity);
        // The superseded configure then answers reminders_unavailable and must not schedule job
        // 3151.
        assertEquals("error reminders_unavailable", first.toString());
        assertNull(jobs.getPendingJob(3151));
    }

    @Test
    public void deniedNotificationsLeaveTheReminderOff() throws Exception {
        // With the permission denied, configure waits on a permission prompt, and the empty grant
        // array below answers it as denied.
        shadowOf(activity.getApplication()).denyPermissions("android.permission.POST_NOTIFICATIONS");
        UiSide.Reply reply = new UiSide.Reply();
        activity.routeChannel.call(new MethodCall("configure", new JSONObject().put("time", "08:30").put("timezone", "UTC")), reply);
        UiSide.await(reply, activity);
        activity.onRequestPermissionsResult(3154, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[0]);
        assertEquals("error notification_permission", reply.toString());
        assertNull(jobs.getPendingJob(3151));
    }

    @Test
    public void theJobPostsOneNotificationADayThatOpensTheRoute() throws Exception {
        // A time of now in UTC puts the job inside its window on the first run.
        configure(UiSide.utcTime(0), "UTC");
        assertTrue(UiSide.runJob());
        StatusBarNotification[] posted = activity.getSystemService(NotificationManager.class).getActiveNotifications();
        assertEquals(1, posted.length);
        assertEquals("/learn#route=abc", MainActivity.routeFromIntent(shadowOf(posted[0].getNotification().contentIntent).getSavedIntent()));
        // A second run on the same day posts nothing and returns false, so only one notification
        // is shown a day.
        assertFalse(UiSide.runJob());
    }

    @Test
    public void theJobDisablesTheReminderWhenTheServerRefusesTheAccount() throws Exception {
        configure(UiSide.utcTime(0), "UTC");
        JSONObject sessions = UiSide.backend.data.getJSONObject("sessions");
        // The backend's session table marks the token as conflict for one run. The finally block
        // restores it to active so the shared backend data does not leak into other tests.
        sessions.put("learner-token", "conflict");
        try {
            assertTrue(UiSide.runJob());
        } finally {
            sessions.put("learner-token", "active");
        }
        // The job still reports work done, but it clears the preferences and cancels job 3151 when
        // the server refuses the account.
        assertNull(ReminderManager.loadPreferences(activity));
        assertNull(jobs.getPendingJob(3151));
    }

    @Test
    public void theJobDoesNothingOutsideTheWindowOrForAnotherAccount() throws Exception {
        // Two hours away from now is outside the job's window, so the run does nothing.
        configure(UiSide.utcTime(2 * 3600_000L), "UTC");
        assertFalse(UiSide.runJob());
        configure(UiSide.utcTime(0), "UTC");
        UiSide.signIn("moved-token");
        // A run under a different signed-in account does nothing and drops the stored reminder.
        assertFalse(UiSide.runJob());
        assertNull(ReminderManager.loadPreferences(activity));
    }

    @Test
    public void scheduleRulesAcceptOnlyTwoDigitTimesAndKnownZones() {
        assertTrue(ReminderManager.isValidSchedule("00:00", "UTC"));
        assertTrue(ReminderManager.isValidSchedule("23:59", "Asia/Tehran"));
        // Times need two digits each, with hours 00 to 23 and minutes 00 to 59, so 24:00, 7:30 and
        // 07:60 all fail.
        assertFalse(ReminderManager.isValidSchedule("24:00", "UTC"));
        assertFalse(ReminderManager.isValidSchedule("7:30", "UTC"));
        assertFalse(ReminderManager.isValidSchedule("07:60", "UTC"));
        // GMT and an unknown zone id are both refused.
        assertFalse(ReminderManager.isValidSchedule("07:30", "GMT"));
        assertFalse(ReminderManager.isValidSchedule("07:30", "Asia/Atlantis"));
    }
}
