/*
 * Two-argument function type with untyped arguments and an untyped result.
 */
package functions;

import core.KotlinMarker;

public interface BinaryFunction extends KotlinMarker {
    Object invoke(Object obj, Object obj2);
}
