package util.message;

import java.util.HashMap;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.SecureText;
import util.crypto.XorCipher;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message with a subject, a locale, metadata and an MSP frame.
 */
public class MimeMessage extends AbstractMessage implements MessageBundle {

    /** Key used with the xor cipher to hide strings in the code */
    private static long xorKey;

    static {
        initKey();
    }

    @SerializedName(value = "subject")
    @Expose
    private SecureText subject;
    @SerializedName(value = "locale")
    @Expose
    private String locale;
    @SerializedName(value = "meta")
    @Expose
    protected Map<String, String> meta;
    @SerializedName(value = "mspFrame")
    @Expose
    private BinaryData mspFrame;

    /**
     * Decodes a string hidden in the code: the first four characters are the
     * mask, the rest is the payload.
     */
    private static String decryptString(String code) {
        char[] chars = code != null ? code.toCharArray() : null;
        char[] decoded = XorCipher.transform(xorKey, chars);
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * xorKey);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    static void initKey() {
        xorKey = 6800453877572976869L;
    }

    @Override
    public String getMessageMIMEType() {
        return decryptString("").intern();
    }

    @Override
    public String getMessageType() {
        return decryptString("").intern();
    }

    @Override
    public Map<String, String> getMeta() {
        if (meta == null) {
            meta = new HashMap<>();
        }
        return meta;
    }

    @Override
    public void wipe() {
        if (mspFrame != null) {
            mspFrame.wipe();
        }
        if (subject != null) {
            subject.wipe();
        }
    }

    /**
     * Returns a copy of the subject of this message.
     *
     * @return the copied subject, or null if none is set
     */
    public SecureText getSubject() {
        if (subject == null) {
            return null;
        }
        return subject.clone();
    }

    /**
     * Returns a copy of the MSP frame of this message.
     *
     * @return the copied frame, or null if none is set
     */
    public BinaryData getMspFrame() {
        if (mspFrame == null) {
            return null;
        }
        return mspFrame.clone();
    }

    public String getLocale() {
        return locale;
    }
}
