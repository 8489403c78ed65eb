/*
 * Manages study-reminder state: the study_reminders preferences holding time, timezone and
 * binding, plus StudyReminderJob jobs 3151 (periodic) and 3152 (one-shot). loadPreferences returns
 * stored values only when they are complete and valid. validateSchedule clears everything through
 * disable when notifications are off or the binding differs from the signed-in account's.
 * ensureFollowUpJob queues the one-shot job only after that validation passes, and getStatus
 * reports the state with defaults filled in. disable, validateSchedule and ensureFollowUpJob
 * synchronize on INSTANCE, the lock ReminderCallback2 holds while scheduling.
 */
package app.bridge;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import runtime.RegexPattern;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import compat.ChannelHelper;
import ir.alvidex.learning.StudyReminderJob;

import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import lambdas.HashSetFactory;

public final class ReminderManager {
    // Reminder texts by kind
    public static final Object messages;
    /**
     * isValidSchedule casts ZONE_SET.getValue() to a HashSet of accepted zone ids and checks membership.
     */
    public static final Lazy ZONE_SET = LazyKt.lazy(new HashSetFactory(2));
    public static final ReminderManager INSTANCE = new ReminderManager();
    /**
     * Accepts two-digit 24-hour times from 00:00 to 23:59; 24:00 and 7:30 do not fit the pattern.
     */
    public static final RegexPattern TIME_PATTERN = new RegexPattern("(?:[01][0-9]|2[0-3]):[0-5][0-9]");
    public static final RegexPattern DATE_PATTERN = new RegexPattern("[0-9]{4}-[0-9]{2}-[0-9]{2}");

    static {
        messages = MapsKt.mapOf(new Pair("next", "وقت تمرین آلمانیه. قدم بعدی مسیرت آماده است."), new Pair("resume", "می\u200cتونی تمرین رو از همون جایی ادامه بدی که متوقفش کردی."), new Pair("review", "برای شروع دوباره، یه مرور کوتاه آماده داریم."));
    }

    public static final boolean areNotificationsAllowed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean allowed = false;
        // Below API 33 no runtime permission is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
            if (notificationManager.areNotificationsEnabled()) {
                allowed = true;
                // On API 26 and up, a channel with importance none counts as blocked even when
                // app notifications are on; a null channel does not block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = ChannelHelper.findChannel(notificationManager);
                    if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        return false;
                    }
                }
            }
        }
        return allowed;
    }

    public static final Preferences loadPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("study_reminders", Context.MODE_PRIVATE);
        // Binding is read first: without it the schedule counts as absent, and the defaults 19:00
        // and Asia/Tehran apply only when binding exists but the time or timezone key is missing.
        String binding = sharedPreferences.getString("binding", null);
        if (binding == null) {
            return null;
        }
        String time = sharedPreferences.getString("time", "19:00");
        if (time == null) {
            return null;
        }
        String timezone = sharedPreferences.getString("timezone", "Asia/Tehran");
        // A stored time or zone that fails validation makes the whole result null, as if nothing
        // were stored.
        if (timezone == null || !isValidSchedule(time, timezone)) {
            return null;
        }
        return new Preferences(time, timezone, binding);
    }

    public static final boolean isValidSchedule(String time, String timezone) {
        // The time must match TIME_PATTERN; the timezone must be exactly UTC, or pass the check on
        // "/" and be in ZONE_SET. A null timezone throws on equals.
        if (TIME_PATTERN.matches(time) && (timezone.equals("UTC") || (StringsKt.indexOf(timezone, "/", 0, false) >= 0 && ((HashSet) ZONE_SET.getValue()).contains(timezone)))) {
            return true;
        }
        return false;
    }

    public final synchronized void disable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JobScheduler.class);
        // Both job ids are cancelled and every key is cleared, so loadPreferences returns null
        // afterwards; notification 3153 is removed as well.
        jobScheduler.cancel(3151);
        jobScheduler.cancel(3152);
        context.getSharedPreferences("study_reminders", Context.MODE_PRIVATE).edit().clear().apply();
        ((NotificationManager) context.getSystemService(NotificationManager.class)).cancel(3153);
    }

    // Drops the stored reminder when notifications are off or it belongs to another account
    public final synchronized boolean validateSchedule(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Preferences preferences = loadPreferences(context);
        if (preferences == null) {
            return false;
        }
        String currentAccount = RouteStore.currentAccount();
        // With no account signed in, bindingFor stays null, which is compared against the stored
        // non-null binding.
        String bindingFor = currentAccount != null ? RouteStore.bindingFor(currentAccount) : null;
        if (!areNotificationsAllowed(context) || !Intrinsics.areEqual(bindingFor, preferences.binding)) {
            disable(context);
            return false;
        }
        return true;
    }

    public final synchronized void ensureFollowUpJob(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (validateSchedule(context)) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JobScheduler.class);
            // JobScheduler replaces a job scheduled under an existing id, so this check keeps a
            // queued follow-up from being replaced.
            if (jobScheduler.getPendingJob(3152) == null) {
                jobScheduler.schedule(new JobInfo.Builder(3152, new ComponentName(context, StudyReminderJob.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
            }
        }
    }

    public final Map getStatus(Context context) {
        String timezone;
        Intrinsics.checkNotNullParameter(context, "context");
        // Validation runs first, so an outdated schedule is cleared and the load below returns
        // null, and enabled reports false.
        validateSchedule(context);
        Preferences preferences = loadPreferences(context);
        Pair enabledPair = new Pair("enabled", Boolean.valueOf(preferences != null));
        Pair permissionPair = new Pair("permission", Boolean.valueOf(areNotificationsAllowed(context)));
        String time = "19:00";
        if (preferences != null) {
            time = preferences.time;
        }
        Pair timePair = new Pair("time", time);
        if (preferences != null) {
            timezone = preferences.timezone;
        } else {
            String id = TimeZone.getDefault().getID();
            Intrinsics.checkNotNull(id);
            // The device zone is checked with a sample time of 19:00 only to reuse the zone rules;
            // a zone that fails is replaced by Asia/Tehran.
            if (!isValidSchedule("19:00", id)) {
                id = null;
            }
            if (id == null) {
                id = "Asia/Tehran";
            }
            timezone = id;
        }
        return MapsKt.mapOf(enabledPair, permissionPair, timePair, new Pair("timezone", timezone));
    }
}
