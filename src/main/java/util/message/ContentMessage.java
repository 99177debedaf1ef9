/*
 * Carries a subject, binary content, locale, content type and metadata map, with fields mapped to
 * fixed JSON names for Gson. The content and subject getters return clone() results rather than
 * the fields, while wipe clears the stored fields in place. createResponse builds a reply that
 * takes this message's ID and provider ID. The metadata map is created on first access.
 */
package util.message;

import java.util.HashMap;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.OobTransactionRequest;
import app.auth.SecureText;
import util.codec.CodecUtils;
import util.codec.EncodedString;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base class for messages that contain content.
 */
public class ContentMessage extends AbstractMessage implements OobTransactionRequest {
    /**
     * Mixed into every output character in unscramble; it stays zero until the static block below
     * runs initKey.
     */
    static private long xorKey = 0;

    @SerializedName(value = "subject") @Expose
	private SecureText subject;
    @SerializedName(value = "content") @Expose
	private BinaryData content;
	@SerializedName(value = "locale") @Expose
	private String locale;
    @SerializedName(value = "contentType") @Expose
	private String contentType;
    @SerializedName(value = "meta") @Expose
    protected Map<String, String> meta;

    static {
        // Runs once when the class loads, so xorKey is set before any call to unscramble.
        initKey();
    }

    /**
     * Decodes an obfuscated string. The first character is the key; every following
     * character is XORed with its index times that key and with {@link #xorKey}.
     */
    private static String unscramble(final String ciphertext) {
        final char[] array = ciphertext.toCharArray();
        final char cipherChar = array[0];
        final char[] resultArray = new char[array.length - 1];
        for (int i = 1; i < array.length; i++) {
            final char cipherChar1 = array[i];
            final int xorChar = i * cipherChar;
            // The int XOR result is widened to long for xorKey, and the cast back to char keeps
            // only the low 16 bits.
            resultArray[i - 1] = (char) ((cipherChar1 ^ xorChar) ^ xorKey);
        }
        return new String(resultArray);
    }

    static void initKey() {
        xorKey = -4665180581206013539L;
    }

    @Override
    public ReplyStatusHolder createResponse(final ReplyStatusHolder.Verdict replyStatus, final Map<String, String> metadata) {
        // Only the verdict is checked for null; metadata is passed on unchecked.
        CodecUtils.checkAllNotNull(replyStatus);
        final DefaultBufferFactory response = new DefaultBufferFactory(replyStatus, metadata);
        // The reply gets its message ID through setMessageId and its provider ID by direct field
        // access.
        response.setMessageId(this.getMessageId());
        response.providerId = this.getProviderId();

        return response;
    }

    @Override
    public BinaryData getContent() {
        // Returns a clone rather than the field, or null when no content is set.
        if (content != null) {
            return content.clone();
        }
        {
            return null;}
        }

    @Override
    public SecureText getContentStr() {
        if (content != null) {
            // Reads the raw bytes as text; the overload below names the encoding, and this one
            // leaves the choice to EncodedString.
            return new EncodedString(content.toByteArray(), true);
        }
        {
            return null;}
        }

    @Override
    public SecureText getContentStr(String encoding) {
        if (content != null) {
            return new EncodedString(content.toByteArray(), encoding, true);
        }
        {
            return null;}
        }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public String getMessageMIMEType() {
        return unscramble("").intern();
    }

    @Override
    public String getMessageType() {
        return unscramble("").intern();
	}

    @Override
    public Map<String, String> getMeta() {
		// The map returned is the field itself, so entries that callers add stay on this message.
		if (meta == null) {
			meta = new HashMap<>();
		}
		return meta;
	}

    @Override
    public SecureText getSubject() {
        if (subject == null) {
            return null;
        }
        return subject.clone();
    }

    @Override
    public void wipe() {
        // Either field may be unset; missing ones are skipped and the rest are cleared in place.
        if (content != null) {
            content.wipe();
        }
        if (subject != null) {
            subject.wipe();
        }
    }
}
