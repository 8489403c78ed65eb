/*
 * Base for lambda objects that stores their arity. toString renders the first generic interface
 * the concrete class declares and drops the "kotlin.jvm.functions." prefix. For example,
 * "kotlin.jvm.functions.Function1<A, B>" becomes "Function1<A, B>".
 */
package runtime;

import java.io.Serializable;
import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

public abstract class LambdaBase implements FunctionArity, Serializable {
    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        String string;
        Reflection.factory.getClass();
        // The concrete class must directly declare at least one interface, or indexing element 0
        // throws.
        Type type = getClass().getGenericInterfaces()[0];
        string = type.toString();
        if (string.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of the "kotlin.jvm.functions." prefix being removed.
            string = string.substring(21);
        }
        Intrinsics.checkNotNullExpressionValue(string, "renderLambdaToString(...)");
        return string;
    }
}
