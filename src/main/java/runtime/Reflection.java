/*
 * Chooses a ReflectionFactory once, during class initialization. The full kotlin-reflect
 * implementation is loaded by name if it is present; otherwise a plain ReflectionFactory is used.
 * getOrCreateKotlinClass wraps a Java class in a new ClassReference on each call.
 */
package runtime;

import kotlin.jvm.internal.ReflectionFactory;

public abstract class Reflection {
    public static final ReflectionFactory factory;

    static {
        ReflectionFactory reflectionFactory = null;
        try {
            // Each caught failure, such as a missing class, leaves the variable null, which
            // triggers the fallback below.
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
            // full reflection support is optional
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
        if (reflectionFactory == null) {
            reflectionFactory = new ReflectionFactory();
        }
        factory = reflectionFactory;
    }

    public static ClassReference getOrCreateKotlinClass(Class jClass) {
        factory.getClass();
        // A new ClassReference is created on every call, so repeated calls for the same class
        // return distinct objects.
        return new ClassReference(jClass);
    }
}
