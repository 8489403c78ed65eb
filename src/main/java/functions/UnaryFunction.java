/*
 * Single-argument function type; MainActivity passes Boolean permission results through invoke.
 */
package functions;

import core.KotlinMarker;

public interface UnaryFunction extends KotlinMarker {
    Object invoke(Object obj);
}
