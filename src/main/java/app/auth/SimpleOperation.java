/*
 * Operation that adds no members of its own.
 */
package app.auth;

public interface SimpleOperation extends Operation {
}
