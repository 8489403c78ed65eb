/*
 * The owner of a top-level callable reference: the Java class that holds it; equal for the same
 * class.
 */
package runtime;

public final class KClassImpl implements KDeclarationContainer {
    public final Class jClass;

    public KClassImpl(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof KClassImpl && jClass.equals(((KClassImpl) other).jClass);
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }
}
