/*
 * Combines two values in one of three ways, chosen by mode. Mode 0 ignores the connection and
 * returns the FileInfo unchanged, which is how NetworkTask's HEAD lookup yields file details. Mode
 * 1 joins strings with ", ". Every other mode folds an element into an accumulated CoroutineContext chain.
 */
package app.bridge;

import functions.BinaryFunction;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import javax.net.ssl.HttpsURLConnection;

public final class ResponseReducer implements BinaryFunction {
		public final int mode;

		public ResponseReducer(int mode) {
			this.mode = mode;
		}

		@Override
		public final Object invoke(Object arg, Object arg_) {
			switch (mode) {
				case 0: {
					HttpsURLConnection connection = (HttpsURLConnection) arg;
					FileInfo result = (FileInfo) arg_;
					Intrinsics.checkNotNullParameter(connection, "<unused var>");
					return result;
				}
				case 1: {
					String acc = (String) arg;
					CoroutineContext.Element element = (CoroutineContext.Element) arg_;
					Intrinsics.checkNotNullParameter(acc, "acc");
					final String joined;
					{
						// An empty accumulator yields just the element, so folding "a" and then
						// "b" starting from "" gives "a" and then "a, b".
						joined = acc.length() == 0 ? element.toString() : acc + ", " + element;
					}
					return joined;
				}
				default: {
					CoroutineContext acc = (CoroutineContext) arg;
					CoroutineContext.Element element = (CoroutineContext.Element) arg_;
					CoroutineContext combined = element;
					Intrinsics.checkNotNullParameter(acc, "acc");
					final CoroutineContext folded;
					{
						CoroutineContext remaining;
						remaining = acc.minusKey(element.getKey());
						EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
						// When the remainder is not EmptyCoroutineContext, any entry found under ContinuationInterceptor.Key is
						// rebuilt as the outer part of the new CombinedContext pair, with the element
						// placed inside it.
						if (remaining != empty) {
							ContinuationInterceptor.Key interceptorKey =
								ContinuationInterceptor.Key;
							ContinuationInterceptor interceptor =
								(ContinuationInterceptor) remaining.get(interceptorKey);
							if (interceptor == null) {
								combined = new CombinedContext(remaining, element);
							} else {
								CoroutineContext rest =
									remaining.minusKey(interceptorKey);
								if (rest == empty) {
									combined = new CombinedContext(combined,
										interceptor);
								} else {
									combined = new CombinedContext(new CombinedContext(rest, element),
										interceptor);
								}
							}
						}
						folded = combined;
					}
					return folded;
				}
			}
		}
	}
