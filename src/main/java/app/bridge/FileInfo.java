/*
 * Holds a file's name, MIME type and byte length as read from a response. Its value equality lets
 * StreamCopier reject a download whose details changed after the HEAD lookup.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

public final class FileInfo {
		public final String name;
		public final String type;
		public final long length;

		public FileInfo(String name_, String type_, long length_) {
			this.name = name_;
			this.type = type_;
			this.length = length_;
		}

		@Override
		public final boolean equals(Object any) {
			if (this == any) return true;
			if (!(any instanceof FileInfo)) return false;
			final FileInfo other = (FileInfo) any;
			final Object equal;
			label0: {
				label1: {
					label3: {
						// Name and type are compared with Intrinsics.areEqual and length with ==. A
						// difference in any one of the three gives false.
						if (!Intrinsics.areEqual(name, other.name)) {
							break label1;
						}
						if (!Intrinsics.areEqual(type, other.type)) {
							break label3;
						}
						if (!(length == other.length)) break label1;
						break label0;
					}
				}
				equal = false;
				return (boolean) equal;
			}
			equal = true;
			return (boolean) equal;
		}

		@Override
		public final int hashCode() {
			// Mixes the fields as (name*31 + type)*31 + Long.hashCode(length), using the same
			// three fields that equals compares.
			return Long.hashCode(length) + (type.hashCode() + name.hashCode() * 31) * 31;
		}

		@Override
		public final String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("FileInfo(name=");
			builder.append(name);
			builder.append(", type=");
			builder.append(type);
			builder.append(", length=");
			builder.append(length);
			builder.append(")");
			return builder.toString();
		}
	}
