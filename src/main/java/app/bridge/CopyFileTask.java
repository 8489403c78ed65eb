/*
 * Downloads a file with a GET through ActivityResultHost.request, letting StreamCopier write the
 * body into the chosen document. It returns Boolean.TRUE or the caught throwable, wrapped in
 * Outcome. The shared BooleanRef flag records whether the destination was opened for writing, so cleanup
 * deletes only a document that was actually opened.
 */
package app.bridge;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import runtime.BooleanRef;
import runtime.Outcome;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

public final class CopyFileTask implements Function0 {
		public final ActivityResultHost handler;
		public final String path;
		public final String token;
		public final FileInfo info;
		public final ContentResolver resolver;
		public final Uri uri;

		public CopyFileTask(ActivityResultHost handler, String path, String token, FileInfo info, ContentResolver resolver, Uri uri) {
			this.handler = handler;
			this.path = path;
			this.token = token;
			this.info = info;
			this.resolver = resolver;
			this.uri = uri;
		}

		@Override
		public final Object invoke() {
			final Object outcome;
			{
				Object result;
				// Set once the destination document has been opened for writing.
				BooleanRef opened = new BooleanRef();
				try {
					StreamCopier copier = new StreamCopier(
						info,
						resolver,
						uri,
						opened);

					ActivityResultHost.request(path, token, "GET",
						copier);
					result = Boolean.TRUE;
				} catch (Throwable t) {
					result = ResultKt.createFailure(t);
				}
				// Deletion runs only when Outcome.exceptionOrNull finds something in the result and the flag is
				// set. Errors from the delete are swallowed, so the copy's own result is still the
				// one returned.
				if (Outcome.exceptionOrNull(result) != null && opened.value) {
					try {
						DocumentsContract.deleteDocument(resolver,
							uri);
					} catch (Throwable t) {
						ResultKt.createFailure(t);
					}
				}
				outcome = new Outcome(result);
			}
			return outcome;
		}
	}
