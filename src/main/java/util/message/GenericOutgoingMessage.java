package util.message;

import java.util.HashMap;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.OobContent;
import app.auth.SecureText;
import util.codec.EncodedString;

/**
 * An outgoing message that carries content of a given type to the provider.
 */
class GenericOutgoingMessage extends AbstractIpmsMessage implements OobContent {

    private final String contentType;
    private final BinaryData content;
    private final Map<String, String> meta = new HashMap<String, String>();

    GenericOutgoingMessage(String contentType, BinaryData content) {
        this.contentType = contentType;
        this.content = content.clone();
    }

    @Override
    public BinaryData getContent() {
        return content.clone();
    }

    @Override
    public SecureText getContentStr() {
        return new EncodedString(content.toByteArray(), true);
    }

    @Override
    public SecureText getContentStr(String charsetName) {
        return new EncodedString(content.toByteArray(), charsetName, true);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public Map<String, String> getMeta() {
        return meta;
    }

    // The content is encoded by the handler of its own type.
    @Override
    public String getMessageMIMEType() {
        return contentType;
    }

    // The wire name of this message type is not in the code; the class name stands for it.
    @Override
    public String getMessageType() {
        return GenericOutgoingMessage.class.getSimpleName();
    }

    @Override
    public void wipe() {
        content.wipe();
    }
}
