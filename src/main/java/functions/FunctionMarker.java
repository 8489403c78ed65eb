/*
 * Marker interface with no methods beyond those of KotlinMarker.
 */
package functions;

import core.KotlinMarker;

public interface FunctionMarker extends KotlinMarker {
}
