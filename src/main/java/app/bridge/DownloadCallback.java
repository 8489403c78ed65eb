/*
 * Receives the destination Uri chosen in the create-document picker and checks
 * RouteStore.currentAccount() against the token captured when the download began, using Intrinsics.areEqual.
 * On success it starts a CopyFileTask through RouteStore.runAsync, and a ResultRelay carries that
 * task's result to the original reply. When the check fails, the host is failed with
 * AccessDeniedException instead.
 */
package app.bridge;

import callback.ResultCallback;
import functions.UnaryFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentResolver;
import android.net.Uri;

import handlers.ResultRelay;

public final class DownloadCallback implements UnaryFunction {
		public final String token;
		public final ActivityResultHost handler;
		public final String path;
		public final FileInfo info;
		public final ResultCallback reply;

		public DownloadCallback(String token, ActivityResultHost handler, String path, FileInfo info, ResultCallback reply) {
			this.token = token;
			this.handler = handler;
			this.path = path;
			this.info = info;
			this.reply = reply;
		}

		@Override
		public final Object invoke(Object arg) {
			final Uri destination = (Uri) arg;
			Intrinsics.checkNotNullParameter(destination, "destination");
			boolean authenticated = Intrinsics.areEqual(
				RouteStore.currentAccount(),
				token);
			if (!authenticated) {
				handler.fail(
					new AccessDeniedException());
			} else {
				ContentResolver resolver =
					handler.activity.getContentResolver();

				RouteStore.runAsync(
					new CopyFileTask(handler, path, token, info, resolver,
						destination),
					new ResultRelay(1, handler, reply));
			}
			return Unit.INSTANCE;
		}
	}
