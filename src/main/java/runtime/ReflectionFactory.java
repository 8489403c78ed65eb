/*
 * The plain reflection factory that Reflection falls back to when full reflection is absent.
 */
package runtime;

public class ReflectionFactory {
}
