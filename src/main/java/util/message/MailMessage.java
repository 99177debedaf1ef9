package util.message;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.OobUserMessage;
import app.auth.SecureText;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import util.codec.EncodedString;

/**
 * A message from a provider to the user, read from JSON: subject, content, its type, locale,
 * creation time and metadata.
 */
public class MailMessage extends AbstractMessage implements OobUserMessage {

    @SerializedName("subject")
    @Expose
    private SecureText subject;
    @SerializedName("content")
    @Expose
    private BinaryData content;
    @SerializedName("contentType")
    @Expose
    private String contentType;
    @SerializedName("locale")
    @Expose
    private String locale;
    @SerializedName("createTime")
    @Expose
    private Date createTime;
    @SerializedName("meta")
    @Expose
    protected Map<String, String> meta;

    // The MIME and wire type names of this message are not in the code; the class name stands for both.
    @Override
    public String getMessageMIMEType() {
        return MailMessage.class.getSimpleName();
    }

    @Override
    public String getMessageType() {
        return MailMessage.class.getSimpleName();
    }

    @Override
    public BinaryData getContent() {
        return (content != null) ? content.clone() : null;
    }

    @Override
    public SecureText getContentStr() {
        return (content != null) ? new EncodedString(content.toByteArray(), true) : null;
    }

    @Override
    public SecureText getContentStr(String charsetName) {
        return (content != null) ? new EncodedString(content.toByteArray(), charsetName, true) : null;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    public SecureText getSubject() {
        return (subject != null) ? subject.clone() : null;
    }

    public String getLocale() {
        return locale;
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
        if (content != null) {
            content.wipe();
        }
        if (subject != null) {
            subject.wipe();
        }
    }
}
