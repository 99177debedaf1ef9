package util.message;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.OobContent;
import app.auth.OobError;
import app.auth.OobMessage;
import app.auth.SecureText;
import util.codec.CodecUtils;
import util.codec.EncodedString;

/**
 * A fetched message kept as its id and raw content (what the default decoder makes of IPMS content).
 */
public class AuthCodeInfo extends BaseMessage implements OobMessage, OobContent {

    private final BinaryData content;
    private final Map<String, String> meta = new HashMap<String, String>();

    public AuthCodeInfo(String id, byte[] serial) {
        this.messageId = id;
        this.content = serial == null ? null : new EncodedString(serial, true);
    }

    @Override
    public OobError createOobError(int errorCode, String description, Exception throwable,
                                   String externalId, Map<String, String> params) {
        return createOobError(errorCode, description, CodecUtils.stackTraceToString(throwable), externalId, params);
    }

    @Override
    public OobError createOobError(int errorCode, String description, String stackTrace,
                                   String externalRef, Map<String, String> params) {
        ErrorResponse.validateCode(errorCode);
        ErrorResponse err = new ErrorResponse(errorCode, description, stackTrace, externalRef, params);
        err.setMessageId(messageId);
        err.providerId = providerId;
        return err;
    }

    // The raw content carries no expiry date.
    @Override
    public Date getExpirationDate() {
        return null;
    }

    // The wire name of this message type is not in the code; the class name stands for it.
    @Override
    public String getMessageType() {
        return AuthCodeInfo.class.getSimpleName();
    }

    // The raw content carries no acknowledgment request.
    @Override
    public boolean isAcknowledgmentRequested() {
        return false;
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
}
