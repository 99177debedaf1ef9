package util.crypto4;

import java.util.Arrays;

import util.codec.CodecUtils;
import util.crypto.CryptoUtils;
import util.token2.FieldReader;
import util.token2.FieldWriter;
import util.token2.TokenField;

/**
 * The credential layer of a token's store: with a credential, the key field is kept encrypted
 * (AES-CBC, zero IV) under a key derived from it (the first 16 bytes of its SHA-256); without
 * one, fields pass through.
 */
public class EncryptedValueStore implements KeyStore2 {
    private final FieldReader reader;
    private final FieldWriter writer;
    private final byte[] credential;

    public EncryptedValueStore(FieldReader reader, FieldWriter writer, byte[] credential) {
        this.reader = reader;
        this.writer = writer;
        this.credential = credential == null ? null : credential.clone();
    }

    @Override
    public byte[] getValue(TokenField field) {
        byte[] value = reader.getValue(field);
        if (credential == null || field != TokenField.KEY) {
            return value;
        }
        byte[] key = deriveKey();
        try {
            return CryptoUtils.decryptWithKeyAndIv(value, key, new byte[16]);
        } finally {
            CodecUtils.wipe(key);
            CodecUtils.wipe(value);
        }
    }

    @Override
    public void setField(TokenField field, byte[] value) {
        if (credential == null || field != TokenField.KEY) {
            writer.setField(field, value);
            return;
        }
        byte[] key = deriveKey();
        try {
            writer.setField(field, CryptoUtils.encryptWithKeyAndIv(value, key, new byte[16]));
        } finally {
            CodecUtils.wipe(key);
        }
    }

    private byte[] deriveKey() {
        return Arrays.copyOf(CryptoUtils.hashBytes("SHA-256", credential, 0, credential.length), 16);
    }
}
