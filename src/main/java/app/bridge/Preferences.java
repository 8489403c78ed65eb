/*
 * An immutable reminder schedule: the time string, the timezone id and the account binding it was
 * stored for, with equality field by field.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

public final class Preferences {
    public final String binding;
    public final String time;
    public final String timezone;

    public Preferences(String time, String timezone, String binding) {
        this.time = time;
        this.timezone = timezone;
        this.binding = binding;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Preferences)) {
            return false;
        }
        Preferences preferences = (Preferences) obj;
        if (!Intrinsics.areEqual(this.time, preferences.time) || !Intrinsics.areEqual(this.timezone, preferences.timezone) || !Intrinsics.areEqual(this.binding, preferences.binding)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, this calls hashCode on every field, so all three must be non-null;
        // loadPreferences builds instances only from non-null values.
        return this.binding.hashCode() + ((this.timezone.hashCode() + (this.time.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Preferences(time=" + this.time + ", timezone=" + this.timezone + ", binding=" + this.binding + ")";
    }
}
