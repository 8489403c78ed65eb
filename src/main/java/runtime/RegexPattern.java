/*
 * Holds either any value (kind 0, from the no-argument constructor) or a compiled Pattern (kind 1,
 * from the string constructor). toString renders each kind accordingly. matches casts value to
 * Pattern, so it works only when value holds a Pattern.
 */
package runtime;

import java.io.Serializable;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class RegexPattern implements Serializable {
    // 0: holds an arbitrary value, 1: holds a compiled Pattern
    public final int kind;
    public Object value;

    public RegexPattern() {
        kind = 0;
    }

    public boolean matches(String input) {
        // The whole input must match, not just part of it: pattern "a+" matches "aaa" but not
        // "aab".
        return ((Pattern) value).matcher(input).matches();
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return String.valueOf(value);
            default:
                {
                    String string = ((Pattern) value).toString();
                    Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                    return string;
                }
        }
    }

    public RegexPattern(String regex) {
        kind = 1;
        // Pattern.compile throws PatternSyntaxException for an invalid expression, so construction
        // fails.
        value = Pattern.compile(regex);
    }
}
