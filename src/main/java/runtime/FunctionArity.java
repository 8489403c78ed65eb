/*
 * Reports how many parameters a function object takes.
 */
package runtime;

import core.KotlinMarker;

public interface FunctionArity extends KotlinMarker {
    int getArity();
}
