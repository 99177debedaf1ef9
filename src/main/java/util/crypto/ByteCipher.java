package util.crypto;

import app.auth.MethodMarker;

import util.codec.CodecUtils;
import util.block.BufferedCipher;
import util.block.CipherException;
import util.engine.AlternateEngine;
import util.engine.CoreEngine;
import util.padding.PaddedCipher;
import util.params.CipherResult;
import util.error3.WrappedException;

/**
 * Encapsulates a symmetric key ciphering capability.
 */
public class ByteCipher {
    private BufferedCipher cipher;
    private CipherResult key;

    private ByteCipher(){}

    public ByteCipher(byte[] key){
        this(key,false);
    }

    /**
     * The array is used as the key. Without noPadding the engine is wrapped in PaddedCipher.
     */
    public ByteCipher(byte []cipherText,boolean noPadding){
        if(noPadding){
            cipher = new BufferedCipher(new CoreEngine());
        }else{
            cipher = new BufferedCipher(new PaddedCipher(new CoreEngine()));
        }
        this.key = new CipherResult(cipherText);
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
            // doFinal writes after the bytes processBytes produced, so the total length is both
            // counts added.
            int length = cipher.doFinal(output, outLength);
            length += outLength;
            // Trim the buffer when fewer bytes were produced than reserved.
            if (length < output.length) {
                byte[] truncated = new byte[length];
                System.arraycopy(output, 0, truncated, 0, length);
                output = truncated;
            }
        }catch (CipherException ex){
            // Ensure the output is wiped
            CodecUtils.wipe(output);
            throw new WrappedException(ex.getMessage(),ex);
        }
        return output;
    }

    @MethodMarker
    public static ByteCipher create(byte[] key){
        ByteCipher method = new ByteCipher();
        synchronized (method){
            // Unlike the constructors, this uses AlternateEngine, always with padding.
            method.cipher = new BufferedCipher(new PaddedCipher(new AlternateEngine()));
            method.key = new CipherResult(key);
        }
        return method;
    }

    @MethodMarker
    public synchronized byte[] decrypt(byte[] data){
        // Null and empty input both return a new empty array without touching the cipher.
        if(data == null){
            return new byte[0];
        }
        if(data.length == 0){
            return new byte[0];
        }
        // Init runs on every call because one cipher object serves both directions; synchronized
        // methods keep init and process from interleaving.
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
