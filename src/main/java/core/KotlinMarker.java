/*
 * Marker interface shared by the app's function types.
 */
package core;

public interface KotlinMarker {
}
