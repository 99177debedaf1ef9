/*
 * Marker interface extending InputValidator with no members of its own.
 */
package app.auth;

public interface FieldSpec2 extends InputValidator {
}
