/*
 * Acts as the response handler for the download GET. It checks the FileInfo from the response
 * against the one seen at lookup, streams the body into the destination opened with mode "wt", and
 * marks the shared flag once that stream exists. The number of bytes copied must equal the
 * expected length. Any mismatch or I/O error leaves e as an exception, and CopyFileTask turns it
 * into a failed result and a delete.
 */
package app.bridge;

import functions.BinaryFunction;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import runtime.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class StreamCopier implements BinaryFunction {
		public final FileInfo expected;
		public final ContentResolver resolver;
		public final Uri uri;
		public final BooleanRef flag;

		public StreamCopier(FileInfo expected, ContentResolver resolver, Uri uri, BooleanRef flag) {
			this.expected = expected;
			this.resolver = resolver;
			this.uri = uri;
			this.flag = flag;
		}

		@Override
		public final Object invoke(Object arg, Object arg_) {
			try {
				URLConnection connection = (HttpsURLConnection) arg;
				FileInfo info = (FileInfo) arg_;
				Intrinsics.checkNotNullParameter(connection, "connection");
				// A response whose name, type or length differs from the lookup aborts before
				// anything is opened, so the flag stays false and CopyFileTask deletes nothing.
				if (!info.equals(expected)) {
					throw new IOException();
				} else {
					InputStream source =
						connection.getInputStream();
					Intrinsics.checkNotNullExpressionValue(source, "getInputStream(...)");
					BufferedInputStream input;
					if (source instanceof BufferedInputStream){
						input = (BufferedInputStream) source;
					} else {
						input = new BufferedInputStream(
							source,
							8192);
					}
					Throwable inputFailure = null;
					try {
						OutputStream sink =
							resolver.openOutputStream(uri, "wt");
						// A null stream from the resolver counts as an I/O failure, and it happens
						// before the flag is set.
						if (sink == null) throw new IOException();
						flag.value = true;
						Throwable sinkFailure = null;
						try {
							long sum = 0l;
							byte[] buffer;
							int size;
							buffer = new byte[8192];
							size = input.read(buffer);
							while (size >= 0) {
								sink.write(
									buffer,
									0,
									size);
								sum = sum + size;
								size = input.read(buffer);
							}
							// A body of the wrong size throws here, for example 8000 bytes read
							// against a length of 8192. The finally block still closes the sink.
							if (sum != info.length) {
								throw new IOException();
							}
						} catch (Throwable thrown) {
							sinkFailure = thrown;
							throw thrown;
						} finally {
							if (sinkFailure == null) {
								sink.close();
							} else {
								CloseableKt.closeFinally(sink, sinkFailure);
							}
						}
					} catch (Throwable thrown) {
						inputFailure = thrown;
						throw thrown;
					} finally {
						if (inputFailure == null) {
							input.close();
						} else {
							CloseableKt.closeFinally(
								input,
								inputFailure);
						}
					}

					return Unit.INSTANCE;
				}
			} catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		}

		// Rethrows checked exceptions without declaring them.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
