/*
 * Base class for references to callables. It records the receiver, owner class, name, signature
 * and whether the owner is top-level. getOwner wraps a top-level owner directly in a KClassImpl;
 * other owners go through Reflection.getOrCreateKotlinClass.
 */
package runtime;

import java.io.Serializable;

import reflect.KCallable;

public abstract class CallableReference implements KCallable, Serializable {
    /**
     * A cached reflective view, marked transient so it is left out of serialization.
     */
    public transient KCallable reflected;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean topLevel;

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean topLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.topLevel = topLevel;
    }

    public final KDeclarationContainer getOwner() {
        if (!this.topLevel) {
            return Reflection.getOrCreateKotlinClass(this.owner);
        }
        Reflection.factory.getClass();
        return new KClassImpl(this.owner);
    }
}
