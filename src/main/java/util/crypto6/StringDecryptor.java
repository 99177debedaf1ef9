/*
 * Implements Listener by decoding Base64 arguments and handing the bytes to ByteArrays and
 * CipherFactory helpers, and by forwarding lookup and open to a ConfigDefaults engine. The engine
 * is created only in init, so lookup and open must come after a call to init. Static decoder
 * settings are assigned once in the static block and read by decodeString, which builds the error
 * messages.
 */
package util.crypto6;

import android.util.Base64;

import java.util.Hashtable;
import java.util.List;

import app.auth.SecureText;
import util.error2.CodedException;
import util.xml.DocumentParser;

class StringDecryptor implements Listener {
    /**
     * Decoder settings assigned once by initDecoder and read by decodeString to choose its input
     * and the offset it subtracts.
     */
    private static boolean sEnabled;
    private static int sCounter;
    private static char[] sKeyChars;
    private static boolean sReady;

    static {
        initDecoder();
    }

    /**
     * Stays null until init runs; lookup and open throw CodedException with code 2 while it is
     * null.
     */
    private ConfigDefaults mEngine = null;

    @Override
    public String[] decryptBlocks(SecureText conn, SecureText hash, SecureText origin, int port, SecureText nonce) throws CodedException {
        // The first three arguments are Base64-decoded with flags 0; port and nonce pass through
        // unchanged.
        return ByteArrays.deriveKeyPair(Base64.decode(conn.toString(), 0), Base64.decode(hash.toString(), 0), Base64.decode(origin.toString(), 0), port, nonce);
    }

    @Override
    public String lookup(String parser, ClientSession line) throws CodedException {
        if (this.mEngine == null) {
            throw new CodedException(2, StringDecryptor.decodeString(null, null, 127, "").intern());
        }
        return this.mEngine.lookup(parser, line);
    }

    // Reads the source back to front and maps every element through the key table.
    private static String decodeString(int[] pool, String key, int lenOverride, String inVal) {
        try {
            byte[] buf = inVal != null ? inVal.getBytes("") : null;
            char[] src = key != null ? key.toCharArray() : null;
            char[] pad = sKeyChars;
            int idx = sCounter;
            // The sReady branch is checked first and reads the bytes of inVal; sEnabled reads the
            // key's chars; otherwise pool is used. Each output char is a table entry, offset by
            // lenOverride, minus sCounter.
            if (sReady) {
                int length = buf.length;
                char[] out = new char[length];
                for (int i = 0; i < length; i++) {
                    out[i] = (char) (pad[buf[length - 1 - i] + lenOverride] - idx);
                }
                return new String(out);
            }
            if (sEnabled) {
                int length = src.length;
                char[] out = new char[length];
                for (int i = 0; i < length; i++) {
                    out[i] = (char) (pad[src[length - 1 - i] - lenOverride] - idx);
                }
                return new String(out);
            }
            int length = pool.length;
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                out[i] = (char) (pad[pool[length - 1 - i] - lenOverride] - idx);
            }
            return new String(out);
        }
        catch (Throwable t) {
            // Any failure, including an index outside the table, leaves as the original throwable.
            throw rethrow(t);
        }
    }

    @Override
    public ClientSession open(String key, Hashtable<String, String> requests, String devices) throws CodedException {
        if (this.mEngine == null) {
            throw new CodedException(2, StringDecryptor.decodeString(null, null, 127, "").intern());
        }
        return this.mEngine.open(key, requests, devices);
    }

    static void initDecoder() {
        sEnabled = true;
        sCounter = 54;
        sReady = true;
        sKeyChars = new char[]{};
    }

    @Override
    public boolean init(DocumentParser repo, List<SecureText> appData) {
        try {
            // The engine is assigned before initialize runs, so if initialize throws, init returns
            // false but the engine stays set.
            this.mEngine = new ConfigDefaults(repo);
            this.mEngine.initialize(appData);
            return true;
        }
        catch (Exception exception) {
            // Failures are reported only as a false result, not thrown.
            return false;
        }
    }

    @Override
    public String decryptPayload(SecureText payload, SecureText key, int flags, SecureText prefix, SecureText suffix, SecureText ivBlock, SecureText aad, SecureText tag) throws CodedException {
        try {
            // Payload and key go through Base64Encoder3, the next three through Android Base64;
            // aad and tag pass through unchanged.
            return ByteArrays.encryptPayload(Base64Encoder3.decodeBytes(payload.toByteArray()), Base64Encoder3.decodeBytes(key.toByteArray()), flags, Base64.decode(prefix.toByteArray(), 0), Base64.decode(suffix.toByteArray(), 0), Base64.decode(ivBlock.toByteArray(), 0), aad, tag);
        }
        catch (Exception e) {
            // Any exception is wrapped as code 1 carrying its toString text.
            throw new CodedException(1, e.toString());
        }
    }

    @Override
    public String encryptToBase64(SecureText payload, SecureText key, SecureText nonce) {
        // Flag 2 is Base64.NO_WRAP, so the result has no line breaks; the cipher is chosen by the
        // nonce text.
        return Base64.encodeToString(CipherFactory.getDecryptor(nonce.toString()).encrypt(payload, Base64.decode(key.toString(), 0)), 2);
    }

    @Override
    public String decryptWith(String question, String[] answers, SecureText key) throws CodedException {
        // Only the question is Base64-decoded; answers and key pass through unchanged.
        return ByteArrays.encryptStrings(Base64.decode(question, 0), answers, key);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so the throwable leaves as is; the return type lets callers
        // write throw rethrow(t).
        throw (T) thrown;
    }

}
