/*
 * Handles the outcome of the HEAD lookup that BridgeHandler's saveLibraryFile starts. When the
 * lookup yielded file details and the account check passes, it stores a DownloadCallback as the
 * host's pending callback and opens the system create-document picker, typed and titled after the
 * file. Otherwise it reports failure through the host's fail method.
 */
package app.bridge;

import callback.ResultCallback;
import functions.UnaryFunction;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import runtime.Outcome;

import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class SaveFileCallback implements UnaryFunction {
		public final ActivityResultHost handler;
		public final ResultCallback reply;
		public final String token;
		public final String path;

		public SaveFileCallback(ActivityResultHost handler, ResultCallback reply, String token, String path) {
			this.handler = handler;
			this.reply = reply;
			this.token = token;
			this.path = path;
		}

		@Override
		public final Object invoke(Object arg) {
			final Outcome outcome = (Outcome) arg;
			// A result for a request that the host no longer holds as its current callback is
			// dropped without a reply.
			if (handler.pendingResult == reply) {
				Throwable throwable = null;
				FileInfo info = null;
				if (outcome != null) {
					Object value = outcome.value;
					// A Result.Failure value leaves info null, which sends control to the fail branch.
					info = (FileInfo) (value instanceof Result.Failure ? null : value);
				}
				if (info != null && Intrinsics.areEqual(
						RouteStore.currentAccount(),
						token)) {
					handler.pendingDownload =
						new DownloadCallback(token, handler, path, info, reply);

					Intent intent =
						new Intent("android.intent.action.CREATE_DOCUMENT");

					intent.addCategory("android.intent.category.OPENABLE");
					intent.setType(info.type);
					intent.putExtra("android.intent.extra.TITLE",
						info.name);
					try {
						handler.activity.startActivityForResult(intent,
							3156);
					} catch (ActivityNotFoundException notFound) {
						handler.fail(
							notFound);
					}
				} else {
					handler.fail(
						outcome != null ? Outcome.exceptionOrNull(
							outcome.
								value) : throwable);
				}
			}
			return Unit.INSTANCE;
		}
	}
