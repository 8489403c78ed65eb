/*
 * Function reference that adds arity and flags to CallableReference. Equality compares name,
 * signature, flags, arity, receiver and owner. The hash combines owner, name and signature.
 * Without full reflection, toString renders a plain label.
 */
package runtime;

import core.KotlinMarker;

import reflect.KCallable;

public abstract class FunctionReference extends CallableReference implements FunctionArity, KCallable, KotlinMarker {
    public final int arity;
    public final int flags;

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        // Bit 0 of flags selects topLevel; for example, flags 1 or 3 give true and 2 gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        this.flags = flags;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    /**
     * Returns the reference itself, so the reflected field is only ever set to this.
     */
    public final KCallable getReflected() {
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (o instanceof FunctionReference) {
                FunctionReference other = (FunctionReference) o;
                if (name.equals(other.name) && signature.equals(other.signature) && flags == other.flags
                        && arity == other.arity && receiver.equals(other.receiver) && getOwner().equals(other.getOwner())) {
                    return true;
                }
            } else if (o instanceof KCallable) {
                KCallable reflected = this.reflected;
                if (reflected == null) {
                    getReflected();
                    this.reflected = this;
                    reflected = this;
                }
                return o.equals(reflected);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        getOwner();
        // With owner hash h, name hash n and signature hash s, the result is (n + 31h) * 31 + s.
        // Arity and receiver are left out, and equal objects still hash the same.
        int ownerHash = getOwner().hashCode() * 31;
        int nameHash = (name.hashCode() + ownerHash) * 31;
        return signature.hashCode() + nameHash;
    }

    @Override
    public final String toString() {
        // the reflected view is cached on first use
        KCallable reflected = this.reflected;
        if (reflected == null) {
            getReflected();
            this.reflected = this;
            reflected = this;
        }
        // The cached view is always this here, so control goes on to the name-based text.
        if (reflected != this) {
            return reflected.toString();
        }
        String name = this.name;
        // "<init>" is the JVM name for constructors, so it is shown as "constructor" instead of a
        // function name.
        if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function " + name + " (Kotlin reflection is not available)";
    }
}
