/*
 * Builds, on first use of ReminderManager.ZONE_SET, the set of time zone ids the device knows.
 */
package lambdas;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TimeZone;

import kotlin.jvm.functions.Function0;

public final class HashSetFactory implements Function0 {
    public final int mode;

    public HashSetFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        return new HashSet<>(Arrays.asList(TimeZone.getAvailableIDs()));
    }
}
