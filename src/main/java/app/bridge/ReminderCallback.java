/*
 * Handles the results of three async steps, chosen by mode. Mode 1 receives a snapshot Response.
 * If the response is missing, not ok, or the account has changed, the caller gets
 * workspace_unavailable. Otherwise it removes csrf, stores the session cookie from the Set-Cookie
 * values, and continues in a mode-0 instance. Mode 0 calls validateSchedule and returns the JSON,
 * or returns workspace_unavailable when given false. Any other mode finishes a StudyReminderJob
 * run and may post one reminder notification per day.
 */
package app.bridge;

import callback.ResultCallback;
import functions.UnaryFunction;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import runtime.RegexPattern;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.CookieManager;

import compat.NotificationApi;

import ir.alvidex.learning.MainActivity;
import ir.alvidex.learning.R;
import ir.alvidex.learning.StudyReminderJob;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ReminderCallback implements UnaryFunction {
		public final int mode;
		public final ContextWrapper context;
		public final Object state;
		public final Object extra;

		public ReminderCallback(ContextWrapper context, Object state, Object extra, int mode) {
			this.mode = mode;
			this.context = context;
			this.state = state;
			this.extra = extra;
		}

		/**
		 * This constructor always selects mode 1; the four-argument constructor takes the mode
		 * explicitly.
		 */
		public ReminderCallback(String token, ResultCallback result, MainActivity activity) {
			this.mode = 1;
			this.extra = token;
			this.state = result;
			this.context = activity;
		}

		@Override
		public final Object invoke(Object arg) {
			switch (mode) {
				case 0: {
					MainActivity context_ = (MainActivity) context;
					ResultCallback state_ = (ResultCallback) state;
					JSONObject data_ = (JSONObject) extra;
					boolean available = (Boolean) arg;
					if (available) {
						ReminderManager.INSTANCE.validateSchedule(context_);
						state_.success(data_.toString());
					} else {
						state_.error("workspace_unavailable", null, null);
					}
					break;
				}
				case 1: {
					String token = (String) extra;
					ResultCallback result_ = (ResultCallback) state;
					MainActivity activity = (MainActivity) context;
					Response response_ = (Response) arg;
					JSONObject data = response_ != null ? response_.data : null;
					if (data == null || !data.optBoolean("ok") || !Intrinsics.areEqual(
						RouteStore.currentAccount(),
						token)) {
						result_.error("workspace_unavailable", null, null);
					} else {
						data.remove("csrf");
						ReminderCallback onCookieSet = new ReminderCallback(activity, result_, data, 0);
						Intrinsics.checkNotNullParameter(response_, "response");
						Iterator iterator;
						iterator = ((Iterable) response_.setCookie).iterator();
						// First Set-Cookie value that carries the session cookie.
						Object match = null;
						String cookie;
						while (iterator.hasNext()) {
							Object candidate = iterator.next();
							if (StringsKt.startsWith(
								(String) candidate,
								"__Host-avozia_learning=", false)) {
								match = candidate;
								break;
							}
						}
						cookie = (String) match;
						// When no session cookie is present, the mode-0 step runs at once, as if
						// the cookie had been stored.
						if (cookie == null) {
							onCookieSet.invoke(Boolean.TRUE);
						} else {
							CookieManager manager = CookieManager.getInstance();
							// onCookieSet is not called here; it is handed to CookieFlushCallback
							// together with the manager.
							manager.setCookie("https://app.example",
								cookie,
								new CookieFlushCallback(manager, onCookieSet));
						}
					}
					break;
				}
				default: {
					StudyReminderJob job = (StudyReminderJob) context;
					JobParameters params = (JobParameters) state;
					final Preferences plan = (Preferences) extra;
					Response response = (Response) arg;
					// A run counts only while runningJobs still maps its job id to these same
					// parameters. A late result for a run that is no longer registered does
					// nothing.
					final boolean member = job.runningJobs.get(params.getJobId()) == params;
					if (member) {
						job.runningJobs.remove(Integer.valueOf(params.getJobId()));
						// The entry is removed and the job is finished without asking for a
						// reschedule, before the response is examined. So a registered run ends
						// exactly once, whatever the response says.
						job.jobFinished(params, false);
						Integer status = response != null ? response.status : null;
						// Status 401 or 409 goes to the else branch, which disables reminders only
						// if the stored plan still equals the plan this run used. Other statuses
						// besides 200, and a null response, just end the job.
						if ((status == null || status != 401) && (status == null || status != 409)) {
							if (status != null && status == 200) {
								ReminderManager manager = ReminderManager.INSTANCE;
								synchronized (manager) {
									Intrinsics.checkNotNullParameter(response, "response");
									if (Intrinsics.areEqual(ReminderManager.loadPreferences(job),
											plan) && manager.validateSchedule(job)) {
										JSONObject payload = response.data;
										if (payload != null) {
											JSONObject reminder = payload.optJSONObject("reminder");
											if (reminder != null) {
												String day = reminder.optString("day");
												String route = RouteStore.routeFromUrl(reminder.optString("url"));
												if (route != null) {
													// A kind with no entry in messages, a url that
													// routeFromUrl rejects, or a day that fails
													// DATE_PATTERN each skips the notification without
													// reporting anything.
													String text = (String) ((Map) ReminderManager.messages).get(reminder.optString("kind"));
													if (text != null) {
														RegexPattern dayPattern = ReminderManager.DATE_PATTERN;
														Intrinsics.checkNotNull(day);
														if (dayPattern.matches(
															day)) {
															SharedPreferences preferences = job.getSharedPreferences("study_reminders",
																Context.MODE_PRIVATE);
															// last_day in study_reminders holds the last day
															// notified. A later response that reports the same
															// day string posts nothing.
															if (!Intrinsics.areEqual(preferences.getString("last_day",
																	null), day)) {
																NotificationManager notificationManager = job.getSystemService(NotificationManager.class);
																int sdk = Build.VERSION.SDK_INT;
																// Notification channels exist only from API 26, so
																// older devices skip channel creation and build the
																// notification with the default priority instead.
																if (sdk >= Build.VERSION_CODES.O) {
																	NotificationApi.prepareChannel();

																	notificationManager.createNotificationChannel(NotificationApi.newChannel());
																}
																// When areNotificationsAllowed is false, last_day is not written,
																// so a later run for the same day can still post
																// once notifications are allowed.
																if (ReminderManager.areNotificationsAllowed(job)) {
																	Intent intent = new Intent(job,
																		MainActivity.class);
																	Intent intentAction = intent.setAction("ir.alvidex.learning.STUDY_REMINDER");
																	Intent intentExtra = intentAction.putExtra("study_route",
																		route);
																	Intent flagged = intentExtra.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
																	Intrinsics.checkNotNullExpressionValue(flagged,
																		"addFlags(...)");
																	PendingIntent contentIntent = PendingIntent.getActivity(job,
																		3153,
																		flagged,
																		PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

																	Notification notification = (sdk >= Build.VERSION_CODES.O ? NotificationApi.newBuilder(job)
																		                                    : new Notification.Builder(job
																		).setPriority(Notification.PRIORITY_DEFAULT)).setSmallIcon(R.drawable.ic_reminder)
																		.setContentTitle("\u06cc\u0627\u062f\u0622\u0648\u0631\u06cc")
																		.setContentText(text)
																		.setStyle(new Notification.BigTextStyle().bigText(text))
																		.setCategory("reminder")
																		.setVisibility(Notification.VISIBILITY_PRIVATE)
																		.setContentIntent(contentIntent)
																		.setAutoCancel(true)
																		.setOnlyAlertOnce(true)
																		.build();

																	// Using one fixed notification id makes each new
																	// reminder replace the earlier one instead of
																	// stacking.
																	notificationManager.notify(3153,
																		notification);
																	preferences.edit().putString("last_day",
																		day).apply();
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						} else {
							ReminderManager manager = ReminderManager.INSTANCE;
							synchronized (manager) {
								if (Intrinsics.areEqual(ReminderManager.loadPreferences(job),
										plan)) {
									manager.disable(job);
								}
							}
						}
					}
					break;
				}
			}
			return Unit.INSTANCE;
		}
	}
