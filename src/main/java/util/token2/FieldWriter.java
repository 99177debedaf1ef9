/*
 * Writes a token field's bytes, keyed by TokenField; SecureTokenStore implements it.
 */
package util.token2;

public interface FieldWriter {


    void setField(TokenField field, byte[] value);
}
