package util.crypto4;

import util.token2.FieldReader;
import util.token2.FieldWriter;
import util.token2.TokenField;

/**
 * A store layer between a token's field store and the layers that TokenCipherFactory and
 * SecureTokenStore stack on it; fields pass through unchanged.
 */
public class SecureStorageImpl implements KeyStore2 {
    private final FieldReader reader;
    private final FieldWriter writer;

    public SecureStorageImpl(FieldReader reader, FieldWriter writer) {
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public byte[] getValue(TokenField field) {
        return reader.getValue(field);
    }

    @Override
    public void setField(TokenField field, byte[] value) {
        writer.setField(field, value);
    }
}
