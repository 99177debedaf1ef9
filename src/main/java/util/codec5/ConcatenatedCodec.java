package util.codec5;

import util.codec.CodecUtils;
import util.crypto7.KeyWrapper;
import util.crypto8.SealedCipher;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

/**
 * Encoder that concatenates the outputs of the cipher in modes 0 and 1.
 *
 * Extends the KeyWrapper class.
 */
public class ConcatenatedCodec extends KeyWrapper {

    public ConcatenatedCodec(TokenAccessor supplier, TokenUpdater saver) {
        super(supplier, saver);
    }

    // Concatenate both encryption algorithms output; intermediate buffers are wiped afterwards

    @Override public byte[] encrypt(byte[] data) {
        byte[] data1=null, data2=null;
        try {
            data1 = new SealedCipher(encryptor, 0).transform(data);
            data2 = new SealedCipher(encryptor, 1).transform(data);
            byte[] concatenated = new byte[data1.length + data2.length];
            System.arraycopy(data1, 0, concatenated, 0, data1.length);
            // Mode 1 output starts at offset data1.length and no length field is written, so the
            // result alone does not record where the two parts split.
            System.arraycopy(data2, 0, concatenated, data1.length, data2.length);
            return concatenated;
        } finally {
            // Runs on both success and failure; if a transform throws, any buffer not yet produced
            // is still null here.
            CodecUtils.wipe(data1);
            CodecUtils.wipe(data2);
        }
    }
}
