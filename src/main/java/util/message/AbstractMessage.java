package util.message;

import java.util.Date;
import java.util.Map;

import app.auth.Metadata;
import app.auth.OobError;
import app.auth.OobMessage;
import util.codec.CodecUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the messages that the OOB server sends: the error reply that a message makes carries
 * the message's id and provider.
 */
public abstract class AbstractMessage extends BaseMessage implements OobMessage, Metadata {

    @SerializedName(value = "expirationDate")
    @Expose
    protected Date expirationDate;
    @SerializedName(value = "acknowledgmentRequested")
    @Expose
    protected boolean acknowledgmentRequested;

    public abstract String getMessageMIMEType();

    public abstract void wipe();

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

    @Override
    public Date getExpirationDate() {
        return expirationDate;
    }

    @Override
    public boolean isAcknowledgmentRequested() {
        return acknowledgmentRequested;
    }
}
