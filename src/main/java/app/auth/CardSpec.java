/*
 * Marker interface over InputValidator that adds no members of its own.
 */
package app.auth;

public interface CardSpec extends InputValidator {
}
