/*
 * Reads a token field's bytes, keyed by TokenField.
 */
package util.token2;

public interface FieldReader {


    byte[] getValue(TokenField field);
}
