package util.secure;

import java.io.IOException;
import java.security.SecureRandom;

import util.codec.CodecUtils;
import util.scheme.SchemeSupport;

/**
 * The process-wide holder of the key material of the running token operation.
 */
public final class KeyVault {

    private KeyVault() {
    }

    /**
     * Ends a token operation. The OTP classes keep their key material in local arrays that
     * they wipe themselves, so nothing is held here yet.
     */
    public static void release() {
    }

    private static byte[] data;

    /** The provider of the storage scheme, on which SecureStore derives its MAC keys. */
    public static Object newProvider() {
        return SchemeSupport.getInstance();
    }

    /** The process-wide wrapping key material, made on first use. */
    public static synchronized byte[] getData() {
        if (data == null) {
            data = new byte[32];
            new SecureRandom().nextBytes(data);
        }
        return data.clone();
    }

    /** After every token was removed, the wrapping key material is wiped and dropped. */
    public static synchronized void notifyRemote() throws IOException {
        CodecUtils.wipe(data);
        data = null;
    }
}
