/*
 * The owner of a callable reference: a class or a top-level container.
 */
package runtime;

public interface KDeclarationContainer {
}
