/*
 * Marks a download refused because the current account no longer matched.
 */
package app.bridge;

import java.io.IOException;

public final class AccessDeniedException extends IOException {
	}
