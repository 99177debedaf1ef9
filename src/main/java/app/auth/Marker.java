/*
 * Empty interface used only as a type tag.
 */
package app.auth;

public interface Marker {
}
