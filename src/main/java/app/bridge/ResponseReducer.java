/*
 * Combines two values in one of three ways, chosen by mode. Mode 0 ignores the connection and
 * returns the FileInfo unchanged, which is how NetworkTask's HEAD lookup yields file details. Mode
 * 1 joins strings with ", ". Every other mode folds an element into an accumulated d0.h_2 chain.
 */
package app.bridge;

import javax.net.ssl.HttpsURLConnection;

public final class ResponseReducer implements k0.p_2 {
		public final int mode;

		public ResponseReducer(int mode) {
			this.mode = mode;
		}

		@Override
		public final Object e(Object arg, Object arg_) {
			int mode = this.mode;
			switch (mode) {
				case 0: {
					HttpsURLConnection connection = (HttpsURLConnection) arg;
					FileInfo result = (FileInfo) arg_;
					l0.g_2.e(connection, "<unused var>");
					return result;
				}
				case 1: {
					String acc_ = (String) arg;
					d0.f_2 element = (d0.f_2) arg_;
					l0.g_2.e(acc_, "acc");
					final String joined;
					{
						// An empty accumulator yields just the element, so folding "a" and then
						// "b" starting from "" gives "a" and then "a, b".
						joined = acc_.length() == 0 ? element.toString() : acc_ + ", " + element;
					}
					return joined;
				}
				default: {
					d0.h_2 acc = (d0.h_2) arg;
					d0.f_2 element = (d0.f_2) arg_;
					d0.h_2 combined = element;
					l0.g_2.e(acc, "acc");
					final d0.h_2 folded;
					{
						d0.h_2 remaining;
						remaining = acc.h(element.getKey());
						d0.i_2 empty = d0.i_2.b;
						// When the remainder is not d0.i_2.b, any entry found under d0.d_2.b is
						// rebuilt as the outer part of the new d0.b_2 pair, with the element
						// placed inside it.
						if (remaining != empty) {
							d0.d_2 interceptorKey =
								d0.d_2.b;
							d0.e_2 interceptor =
								(d0.e_2) remaining.k(interceptorKey);
							if (interceptor == null) {
								combined = new d0.b_2(element, remaining);
							} else {
								d0.h_2 rest =
									remaining.h(interceptorKey);
								if (rest == empty) {
									combined = new d0.b_2(interceptor,
										combined);
								} else {
									combined = new d0.b_2(interceptor,
										new d0.b_2(element, rest));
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
