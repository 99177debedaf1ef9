/*
 * Adds to the InputValidator contract a way to read the fixed set of accepted input strings.
 */
package app.auth;

import java.util.Set;

public interface AllowedValuesSpec extends InputValidator {
    Set<String> getAllowedInputValues();
}
