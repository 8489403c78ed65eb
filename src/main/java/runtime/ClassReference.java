/*
 * A Java class seen as the owner of callable references; two references to the same class are
 * equal.
 */
package runtime;

public final class ClassReference implements KDeclarationContainer {
    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ClassReference && jClass.equals(((ClassReference) other).jClass);
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }
}
