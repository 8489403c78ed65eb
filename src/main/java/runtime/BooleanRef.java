/*
 * Mutable, serializable box around one boolean, printed as "true" or "false".
 */
package runtime;

import java.io.Serializable;

public final class BooleanRef implements Serializable {
    public boolean value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
