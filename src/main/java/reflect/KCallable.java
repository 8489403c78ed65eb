/*
 * Marks an object that stands for a callable: a function or a constructor.
 */
package reflect;

public interface KCallable {
}
