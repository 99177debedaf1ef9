/*
 * Executable that adds no members of its own.
 */
package app.auth;

public interface MarkerOperation extends Executable {
}
