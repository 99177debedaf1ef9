package util.message;

import java.util.HashMap;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.OobContent;
import app.auth.SecureText;
import util.codec.EncodedString;

/**
 * A fetched message kept as its id and raw content (what the default decoder makes of IPMS content).
 */
public class AuthCodeInfo extends AbstractMessage implements OobContent {

    private final BinaryData content;
    private final Map<String, String> meta = new HashMap<String, String>();

    public AuthCodeInfo(String id, byte[] serial) {
        this.messageId = id;
        this.content = serial == null ? null : new EncodedString(serial, true);
    }

    // The wire name of this message type is not in the code; the class name stands for it.
    @Override
    public String getMessageType() {
        return AuthCodeInfo.class.getSimpleName();
    }

    // The default decoder keeps no MIME type.
    @Override
    public String getMessageMIMEType() {
        return null;
    }

    @Override
    public BinaryData getContent() {
        return content == null ? null : content.clone();
    }

    @Override
    public SecureText getContentStr() {
        return content == null ? null : new EncodedString(content.toByteArray(), true);
    }

    @Override
    public SecureText getContentStr(String charsetName) {
        return content == null ? null : new EncodedString(content.toByteArray(), charsetName, true);
    }

    // The raw content carries no content type.
    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public Map<String, String> getMeta() {
        return meta;
    }

    @Override
    public void wipe() {
        if (content != null) {
            content.wipe();
        }
    }
}
