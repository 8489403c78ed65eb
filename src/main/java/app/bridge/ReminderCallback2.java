/*
 * Handles the two steps of switching on a study reminder: the server's reply to a schedule
 * request, then the notification permission result. A mode 0 instance receives a Response. On
 * success it builds a mode 1 instance holding the same captured values, and either asks
 * MainActivity for POST_NOTIFICATIONS on API 33 and up or calls that instance directly with TRUE.
 * The mode 1 step checks its state again, schedules the periodic StudyReminderJob, stores time,
 * timezone and binding in the study_reminders preferences, and reports ReminderManager's status.
 * Both steps first compare MainActivity.pendingCount with the count captured at construction, and
 * report reminders_unavailable if it has changed.
 */
package app.bridge;

import functions.UnaryFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import callback.ResultCallback;
import ir.alvidex.learning.MainActivity;
import ir.alvidex.learning.StudyReminderJob;

import org.json.JSONObject;

public final class ReminderCallback2 implements UnaryFunction {
    /**
     * Selects the step invoke runs: 0 treats obj as a Response, and any other value treats it as a
     * Boolean permission result.
     */
    public final int mode;
    public final ResultCallback callback;
    public final String time;
    public final String timezone;
    public final String token;
    public final MainActivity activity;
    /**
     * A snapshot of MainActivity.pendingCount taken when the request began; each step compares it
     * with the live value.
     */
    public final int pendingCount;

    public ReminderCallback2(MainActivity mainActivity, int pendingCount, ResultCallback callback, String token, String time, String timezone, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.pendingCount = pendingCount;
        this.callback = callback;
        this.token = token;
        this.time = time;
        this.timezone = timezone;
    }

    // 0: reply to the schedule request, 1: result of the notification permission request
    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                // A null response passes the stale and account checks unchanged and ends at the
                // non-200 branch as reminders_unavailable.
                Response response = (Response) obj;
                int current = activity.pendingCount;
                Unit unit = Unit.INSTANCE;
                // The stale check comes first, so a reply for a superseded request reports
                // reminders_unavailable even if its status is 401 or 422.
                if (current != pendingCount) {
                    callback.error("reminders_unavailable", null, null);
                    return unit;
                } else if ((response != null && response.status == 401) || ((response != null && response.status == 409) || !Intrinsics.areEqual(RouteStore.currentAccount(), token))) {
                    callback.error("account_required", null, null);
                    return unit;
                } else if (response != null && response.status == 422) {
                    callback.error("invalid_schedule", null, null);
                    return unit;
                } else if (response == null || response.status != 200) {
                    callback.error("reminders_unavailable", null, null);
                    return unit;
                } else {
                    // Status 200 alone is not enough; optBoolean yields false when ok is missing
                    // or not a boolean, which also reports reminders_unavailable.
                    JSONObject data = response.data;
                    if (data != null && data.optBoolean("ok") == true) {
                        ReminderCallback2 reminderCallback = new ReminderCallback2(activity, pendingCount, callback, token, time, timezone, 1);
                        // Below API 33 POST_NOTIFICATIONS is not a runtime permission, so the step
                        // goes ahead as granted; areNotificationsAllowed still checks the system
                        // settings in mode 1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.requestPermission("android.permission.POST_NOTIFICATIONS", reminderCallback);
                        } else {
                            reminderCallback.invoke(Boolean.TRUE);
                        }
                    } else {
                        callback.error("reminders_unavailable", null, null);
                    }
                    return unit;
                }
            }
            default: {
                // obj must be a non-null Boolean, because unboxing a null throws.
                boolean granted = ((Boolean) obj).booleanValue();
                int current = activity.pendingCount;
                Unit unit = Unit.INSTANCE;
                if (current != pendingCount) {
                    callback.error("reminders_unavailable", null, null);
                    return unit;
                } else if (!Intrinsics.areEqual(RouteStore.currentAccount(), token)) {
                    callback.error("account_required", null, null);
                    return unit;
                } else if (!granted) {
                    callback.error("notification_permission", null, null);
                    return unit;
                } else if (!ReminderManager.areNotificationsAllowed(activity)) {
                    callback.error("notification_permission", null, null);
                    return unit;
                } else {
                    ReminderManager reminderManager = ReminderManager.INSTANCE;
                    String bindingFor = RouteStore.bindingFor(token);
                    boolean scheduled = false;
                    // This locks INSTANCE, the same monitor as ReminderManager's synchronized
                    // disable and validateSchedule, so scheduling cannot interleave with a
                    // concurrent clear; the nested calls re-enter it.
                    synchronized (reminderManager) {
                        Intrinsics.checkNotNullParameter(bindingFor, "binding");
                        // This is checked again under the lock, because the settings may have
                        // changed since the earlier check outside it.
                        if (ReminderManager.areNotificationsAllowed(activity)) {
                            // The previous preferences are read before they are overwritten, so
                            // the old binding can be compared with the new one.
                            Preferences previous = ReminderManager.loadPreferences(activity);
                            JobScheduler jobScheduler = (JobScheduler) activity.getSystemService(JobScheduler.class);
                            // Job 3151 repeats every 900000 ms (15 minutes), survives reboots and
                            // needs a network; preferences are written only when schedule returns
                            // JobScheduler's success code.
                            if (jobScheduler.schedule(new JobInfo.Builder(3151, new ComponentName(activity, StudyReminderJob.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(900000L).setPersisted(true).build()) == JobScheduler.RESULT_SUCCESS) {
                                SharedPreferences.Editor editor = activity.getSharedPreferences("study_reminders", Context.MODE_PRIVATE).edit().putString("time", time).putString("timezone", timezone).putString("binding", bindingFor);
                                // A new account binding starts the daily tracking over
                                if (!Intrinsics.areEqual(previous != null ? previous.binding : null, bindingFor)) {
                                    editor.remove("last_day");
                                }
                                // apply updates the in-memory preferences at once, so the
                                // validation inside ensureFollowUpJob already sees the new
                                // binding.
                                editor.apply();
                                reminderManager.ensureFollowUpJob(activity);
                                scheduled = true;
                            }
                        }
                    }
                    // scheduled stays false when notifications were turned off inside the lock or
                    // the scheduler rejected the job.
                    if (!scheduled) {
                        callback.error("reminders_unavailable", null, null);
                        return unit;
                    }
                    // The caller receives the map from getStatus, with the keys enabled,
                    // permission, time and timezone.
                    callback.success(reminderManager.getStatus(activity));
                    return unit;
                }
            }
        }
    }
}
