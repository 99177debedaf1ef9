/*
 * Describes an input field by its length bounds and TextFormat, and checks a SecureText either by
 * assertion or by a boolean result.
 */
package app.auth;

public interface InputSpec2 extends FieldDefinition {
    enum TextFormat {ISO_8859_15, BINARY}

    void assertInputData(SecureText input);

    int getMaximumInputLength();

    int getMinimumInputLength();

    TextFormat getTextFormat();

    boolean validateInputData(SecureText input);
}
