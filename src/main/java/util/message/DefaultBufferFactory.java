/*
 * Holds a reply's verdict and string metadata, which Gson serializes under "accepted" and "meta",
 * and builds the message type and MIME type strings from static key data. The static block runs
 * initConstants first, so decodeString sees its flags, offset and table already set. Type getters
 * and decodeString advance the static lastIndex from nextIndex; getMeta advances nextIndex when it
 * creates the map, so every instance shares both counters.
 */
package util.message;

import java.util.HashMap;
import java.util.Map;

import util.message.ReplyStatusHolder.Verdict;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class DefaultBufferFactory extends AbstractIpmsMessage implements ReplyStatusHolder {
    private static char[] keyChars;
    private static boolean keyCharsEnabled;
    private static int keyOffset;
    private static boolean useKeyChars;
    private static int lastIndex;
    private static int nextIndex;
    @Expose @SerializedName("accepted")
    private Verdict response;
    @Expose @SerializedName("meta")
    protected Map<String, String> meta;

    // Maps each source value, read back to front, through the key table and shifts it by the key offset.
    private static String decodeString(int[] keyCodes, String dataString, int keyByte, String encoding) {
        try {
            int i = nextIndex;
            // The expression equals (i + 79) % 128; with nextIndex 1 this gives 80.
            lastIndex = (((i | 79) << 1) - (i ^ 79)) % 128;
            byte[] encodingBytes = encoding != null ? encoding.getBytes("") : null;
            char[] dataStringChars = dataString != null ? dataString.toCharArray() : null;
            char[] tmpKeyChars = keyChars;
            int tmpKeyOffset = keyOffset;
            // useKeyChars is tested before keyCharsEnabled; initConstants sets both true, so this
            // first branch runs unless they change.
            if (useKeyChars) {
                int length = encodingBytes.length;
                char[] result = new char[length];
                for (int j = 0; j < length; j++) {
                    result[j] = (char) (tmpKeyChars[keyByte + encodingBytes[length - 1 - j]] - tmpKeyOffset);
                }
                return new String(result);
            }
            if (keyCharsEnabled) {
                int length = dataStringChars.length;
                char[] result = new char[length];
                for (int j = 0; j < length; j++) {
                    result[j] = (char) (tmpKeyChars[dataStringChars[length - 1 - j] - keyByte] - tmpKeyOffset);
                }
                return new String(result);
            }
            int length = keyCodes.length;
            char[] result = new char[length];
            for (int j = 0; j < length; j++) {
                result[j] = (char) (tmpKeyChars[keyCodes[length - 1 - j] - keyByte] - tmpKeyOffset);
            }
            return new String(result);
        } catch (Throwable th) {
            // Sends the original Throwable on unchanged rather than wrapping it.
            throw rethrow(th);
        }
    }

    public DefaultBufferFactory(Verdict response, Map<String, String> meta) {
        this.response = response;
        this.meta = meta;
    }

    @Override
    public Verdict getResponse() {
        return this.response;
    }

    @Override
    public Map<String, String> getMeta() {
        if (this.meta == null) {
            // The constructor may store null, so the map is created on first read and getMeta
            // never returns null.
            this.meta = new HashMap();
            // Equals (lastIndex + 27) % 128; from 80 this gives 107.
            nextIndex = (((lastIndex | 27) << 1) - (lastIndex ^ 27)) % 128;
        }
        return this.meta;
    }

    @Override
    public void wipe() {
    }

    @Override
    public String getMessageType() {
        int i = nextIndex;
        // The bit expression reduces to (i + 29) % 128.
        lastIndex = ((((i ^ 29) | (i & 29)) << 1) - (~(i & 29) & (i | 29))) % 128;
        // intern returns the pooled copy, so each call yields the same String object.
        return decodeString(null, null, 127, "").intern();
    }

    @Override
    public String getMessageMIMEType() {
        int i = nextIndex;
        // Equals (i + 9) % 128.
        lastIndex = ((i + 10) - 1) % 128;
        return decodeString(null, null, 127, "").intern();
    }

    static void initConstants() {
        keyCharsEnabled = true;
        keyOffset = 210;
        useKeyChars = true;
        keyChars = new char[]{};
    }

    /**
     * The unchecked cast to T lets a checked exception leave without a throws clause; the return
     * type only lets callers write "throw rethrow(th)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    static {
        initConstants();
        lastIndex = 0;
        nextIndex = 1;
    }
}
