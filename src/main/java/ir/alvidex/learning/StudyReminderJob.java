/*
 * Job service that decides whether a study reminder is due and, if it is, hands the work to
 * RouteStore while keeping the job alive. The checks run in order: schedule validity, saved
 * preferences, current token, binding match, time window and the last-sent day. Any failed check
 * returns false, so the job ends with no work. runningJobs tracks jobs in progress by ID, and
 * onStopJob drops them.
 */
package ir.alvidex.learning;

import app.bridge.Preferences;
import app.bridge.ReminderCallback;
import app.bridge.ReminderManager;
import app.bridge.RouteDayRequest;
import app.bridge.RouteStore;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class StudyReminderJob extends JobService {
    /**
     * Maps job ID to JobParameters for jobs whose work is still running.
     */
    public final LinkedHashMap runningJobs;

    public StudyReminderJob() {
        super();
        this.runningJobs = new LinkedHashMap<>();
    }

    @Override
    public final boolean onStartJob(final JobParameters params) {
        Intrinsics.checkNotNullParameter(params, "params");
        if (!ReminderManager.INSTANCE.validateSchedule(this)) {
            return false;
        }
        final Preferences preferences = ReminderManager.loadPreferences(this);
        if (preferences == null) {
            return false;
        }
        final String token = RouteStore.currentAccount();
        if (token == null) {
            return false;
        }
        // The binding stored with the preferences must equal the one for the current token, or the
        // job ends.
        if (!Intrinsics.areEqual(RouteStore.bindingFor(token), preferences.binding)) {
            return false;
        }
        final Calendar instance = Calendar.getInstance(TimeZone.getTimeZone(preferences.timezone));
        // Minutes since midnight in the reminder's time zone; for example, 14:30 gives 870.
        final int nowMinutes = instance.get(Calendar.HOUR_OF_DAY) * 60 + instance.get(Calendar.MINUTE);
        // reminder time is stored as "HH:mm"
        final String time = preferences.time;
        final int targetHours = Integer.parseInt(time.substring(0, 2)) * 60;
        // Example: "08:15" gives 8*60 + 15 = 495, so the window runs from 435 to 735.
        final int targetMinutes = Integer.parseInt(time.substring(3, 5)) + targetHours;
        boolean due;
        // from an hour before until four hours after the set time, at most once per day
        if (nowMinutes <= targetMinutes + 240 && targetMinutes - 60 <= nowMinutes) {
            final DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            format.setTimeZone(instance.getTimeZone());
            // Today's date is computed in the reminder's zone and compared with "last_day" in the
            // private "study_reminders" preferences; if they are equal, a reminder was already
            // handled today.
            final String today = format.format(instance.getTime());
            due = !Intrinsics.areEqual(getSharedPreferences("study_reminders", MODE_PRIVATE).getString("last_day", null), today);
        } else {
            due = false;
        }
        if (!due) {
            return false;
        }
        final Integer jobId = params.getJobId();
        // The job is recorded before enqueueing. Returning true tells the system the work
        // continues in the background until the job is finished.
        this.runningJobs.put(jobId, params);
        RouteStore.runAsync(new RouteDayRequest(preferences, token), new ReminderCallback(this, params, preferences, 2));
        return true;
    }

    @Override
    public final boolean onStopJob(final JobParameters params) {
        Intrinsics.checkNotNullParameter(params, "params");
        final Integer jobId = params.getJobId();
        this.runningJobs.remove(jobId);
        // The entry is dropped, and returning false asks the system not to reschedule the stopped
        // job.
        return false;
    }
}
