/*
 * Runs one of two background calls, chosen by which constructor built it. Mode 0 sends a HEAD
 * request through ActivityResultHost.request, keeping the FileInfo that the mode-0 ResponseReducer
 * passes back, and wraps it or any caught throwable in Outcome. Mode 1 hands its three strings to
 * RouteStore.configureReminder and returns that result unchanged.
 */
package app.bridge;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import runtime.Outcome;

public final class NetworkTask implements Function0 {
		public final int mode;
		public final Object client;
		public final String url;
		public final String token;

		public NetworkTask(ActivityResultHost client, String url, String token) {
			this.mode = 0;
			this.client = client;
			this.url = url;
			this.token = token;
		}

		/**
		 * BridgeHandler passes time, timezone and account here, so in mode 1 url and token hold
		 * the schedule time and timezone.
		 */
		public NetworkTask(String time, String timezone, String account) {
			this.mode = 1;
			this.url = time;
			this.token = timezone;
			this.client = account;
		}

		@Override
		public final Object invoke() {
			switch (mode) {
				case 0: {
					Object result;
					try {
						ResponseReducer reducer = new ResponseReducer(0);
						result = (FileInfo) ActivityResultHost.request(url, token, "HEAD", reducer);
					} catch (Throwable t) {
						result = ResultKt.createFailure(t);
					}
					return new Outcome(result);
				}
				default: {
					String account = (String) client;
					return RouteStore.configureReminder(url, token, account);
				}
			}
		}
	}
