/*
 * Dispatches named calls to activity features, and mode picks one of two method sets. Mode 0
 * covers study reminders: disable, configure, status, refresh and launchRoute. The other modes
 * cover picking a text document, planner requests, saving a library file, microphone permission
 * and snapshots. Slow work goes through RouteStore.runAsync with a callback that answers the same
 * result later. Unknown or null method names fall through to result.notImplemented().
 */
package app.bridge;

import callback.ResultCallback;

import channel.CallHandler;
import channel.MethodCall;

import handlers.PermissionCallback;
import handlers.ResultRelay;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import ir.alvidex.learning.MainActivity;

public final class BridgeHandler implements CallHandler {
		public final int mode;
		public final MainActivity activity;

		public BridgeHandler(MainActivity activity, int mode) {
			this.mode = mode;
			this.activity = activity;
		}

		@Override
		public final void onMethodCall(MethodCall call, ResultCallback result) {
			switch (mode) {
				case 0: {
					String method_ = call.method;
					if (method_ != null)
						switch (method_) {
							case "disable": {
								// This increments the same counter that configure uses for request
								// ids, so an id taken before this call no longer equals the
								// current count.
								activity.pendingCount =
									activity.pendingCount + 1;
								ReminderManager.INSTANCE.disable(activity);
								result.success(null);
								return;
							}
							case "configure": {
								final String time = (String) call.argument("time");
								String timezone = (String) call.argument("timezone");
								// A missing time or timezone, or a pair rejected by
								// ReminderManager.isValidSchedule, is answered with
								// invalid_schedule before the account is checked.
								if (time == null || timezone == null || !ReminderManager.isValidSchedule(
									time,
									timezone)) {
									result.error("invalid_schedule", null, null);
								} else {
									String token = RouteStore.currentAccount();
									if (token == null) {
										result.error("account_required", null, null);
									} else {
										ReminderCallback2 callback;
										activity.pendingCount =
											activity.pendingCount + 1;
										// The incremented count becomes this request's id; for
										// example, a count of 4 gives id 5. ReminderCallback2
										// receives that id along with the result.
										int requestId = activity.pendingCount;

										callback =
											new ReminderCallback2(
												activity,
												requestId,
												result,
												token,
												time,
												timezone,
												0);

										RouteStore.runAsync(
											new NetworkTask(time,
												timezone,
												token),
											callback);
									}
								}
								return;
							}
							case "status": {
								result.success(ReminderManager.INSTANCE.getStatus(activity));
								return;
							}
							case "refresh": {
								ReminderManager.INSTANCE.ensureFollowUpJob(activity);
								result.success(null);
								return;
							}
							case "launchRoute": {
								// The stored route is returned once and then cleared, so a second
								// call gets null.
								result.success(activity.pendingRoute);
								activity.pendingRoute = null;
								return;
							}
						}
					result.notImplemented();
					break;
				}
				default: {
					String method_ = call.method;
					if (method_ != null)
						switch (method_) {
							case "chooseSource": {
								// Only one document pick runs at a time. While pickerCallback is
								// set, a new call is answered with null at once instead of opening
								// another picker.
								if (activity.pickerCallback != null) {
									result.success(null);
								} else {
									Intent intent =
										new Intent("android.intent.action.OPEN_DOCUMENT");
									intent.addCategory("android.intent.category.OPENABLE");
									intent.setType("text/*");
									intent.addFlags(
										Intent.FLAG_GRANT_READ_URI_PERMISSION);
									activity.pickerCallback = result;
									try {
										activity.startActivityForResult(
											intent,
											3155);
									} catch (ActivityNotFoundException notFound) {
										// If no app handles the intent, the stored callback is
										// cleared so later picks are not blocked, and the caller
										// gets null.
										activity.pickerCallback = null;
										result.success(null);
									}
								}
								return;
							}
							case "planner": {
								String routeId = (String) call.argument("routeId");
								// A missing id, or one rejected by ROUTE_ID_PATTERN, returns
								// invalid_route with no request. Otherwise the request runs even
								// when no account is signed in, with a null token.
								if (routeId == null || !RouteStore.ROUTE_ID_PATTERN.matches(
									routeId)) {
									result.error("invalid_route", null, null);
								} else {
									String token = RouteStore.currentAccount();
									RouteStore.runAsync(new RouteDayRequest(routeId, token),
										new ResultRelay(2, token, result));
								}
								return;
							}
							case "saveLibraryFile": {
								ActivityResultHost handler_ = activity.filePicker;
								final String path = (String) call.argument("path");
								// A save already in progress (the host callback is set), a missing
								// path, or a path rejected by PATH_PATTERN all give
								// invalid_download.
								if (handler_.pendingResult == null && path != null && ActivityResultHost.PATH_PATTERN.matches(path)) {
									String token = RouteStore.currentAccount();
									if (token == null) {
										result.error("download_forbidden", null, null);
									} else {
										// Setting the host callback claims the single save slot.
										// SaveFileCallback compares against this same reply to
										// confirm that its result still belongs to the active
										// save.
										handler_.pendingResult = result;
										RouteStore.runAsync(new NetworkTask(handler_,
											path,
											token),
											new SaveFileCallback(handler_, result, token, path));
									}
								} else {
									result.error("invalid_download", null, null);
								}
								return;
							}
							case "microphone": {
								activity.requestPermission("android.permission.RECORD_AUDIO",
									new PermissionCallback(1, result));
								return;
							}
							case "snapshot": {
								String token = RouteStore.currentAccount();
								// The token captured now lets ReminderCallback refuse the reply if
								// the account changes before the response arrives.
								RouteStore.runAsync(new StudioRequest(token),
									new ReminderCallback(token, result, activity));
								return;
							}
						}
					result.notImplemented();
					break;
				}
			}
		}
	}
