/*
 * Wraps a Bouncy Castle block cipher and key for encrypting and decrypting byte arrays: the
 * constructors pick DESede, with or without CBC chaining, and create picks AES in CBC mode. Both
 * encrypt and decrypt re-initialise the shared cipher and then run process, which collects the
 * output and trims it to the bytes actually produced.
 */
package util.crypto;

import app.auth.MethodMarker;

import util.codec.CodecUtils;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import app.auth.AuthStateException;

/**
 * Encapsulates a symmetric key ciphering capability.
 */
public class ByteCipher {
    private BufferedBlockCipher cipher;
    private KeyParameter key;

    private ByteCipher(){}

    public ByteCipher(byte[] key){
        this(key,false);
    }

    /**
     * The array is used as the key. Without noPadding the engine is wrapped in CBCBlockCipher.
     */
    public ByteCipher(byte []cipherText,boolean noPadding){
        // BufferedBlockCipher adds no padding in either branch, so input must be a whole number of
        // blocks (8 bytes for DESede, 16 for AES).
        if(noPadding){
            cipher = new BufferedBlockCipher(new DESedeEngine());
        }else{
            cipher = new BufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
        }
        this.key = new KeyParameter(cipherText);
    }

    @MethodMarker
    private byte[] process(byte[] input) {
        byte[] output = null;
        try{
            // Calculate buffer size.
            int outSize = cipher.getOutputSize(input.length);
            output = new byte[outSize];
            // Encrypt/decrypt.
            int outLength =  cipher.processBytes(input, 0, input.length, output, 0);
            // doFinal writes any remaining bytes after the outLength already written, so adding
            // the two counts gives the total output size.
            int length = cipher.doFinal(output, outLength);
            length += outLength;
            // Trim the buffer when fewer bytes were produced than reserved.
            if (length < output.length) {
                byte[] truncated = new byte[length];
                System.arraycopy(output, 0, truncated, 0, length);
                output = truncated;
            }
        }catch (InvalidCipherTextException ex){
            // Ensure the output is wiped
            CodecUtils.wipe(output);
            // The checked exception is rethrown as AuthStateException after the partly filled
            // buffer is wiped.
            throw new AuthStateException(ex.getMessage(),ex);
        }
        return output;
    }

    @MethodMarker
    public static ByteCipher create(byte[] key){
        ByteCipher method = new ByteCipher();
        synchronized (method){
            // Unlike the constructors (DESede), this uses AES, always in CBC mode.
            method.cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
            method.key = new KeyParameter(key);
        }
        return method;
    }

    @MethodMarker
    public synchronized byte[] decrypt(byte[] data){
        // Null and empty input both return a new empty array before the cipher is initialised or
        // used.
        if(data == null){
            return new byte[0];
        }
        if(data.length == 0){
            return new byte[0];
        }
        // Calling init on every request resets the shared cipher's state, so one instance can
        // switch between decrypting and encrypting; synchronized keeps concurrent callers from
        // interleaving.
        cipher.init(false,key);
        return process(data);
    }

    @MethodMarker
    public synchronized byte[] encrypt(byte[] data){
        if(data == null){
            return new byte[0];
        }
        if(data.length == 0){
            return new byte[0];
        }
        cipher.init(true,key);
        return process(data);
    }
}
