/*
 * Marker interface extending InputValidator with no members of its own.
 */
package app.auth;

public interface OptionSpec extends InputValidator {
}
