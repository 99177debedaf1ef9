/*
 * Turns a message into IPMS content: buildIpmsContent asks the subclass for its MIME type, uses an
 * encoder registered under that type in the shared ComponentRegistry or falls back to
 * MessageSerializer, and wraps the bytes together with the MIME type in a Certificate. Subclasses
 * supply the MIME type, the message type and wipe.
 */
package util.message;

import app.auth.ComponentRegistry;
import app.auth.MessageEncoder;
import app.auth.ServerException;
import ipms.TransportMessage;
import util.http2.Certificate;
import util.serial.MessageSerializer;

/**
 * Base class for messages that are serialized to IPMS content.
 */
public abstract class AbstractIpmsMessage extends BaseMessage implements TransportMessage, IpmsContentBuilder {

    public abstract String getMessageMIMEType();

    public abstract String getMessageType();

    public abstract void wipe();

    @Override
    public Certificate buildIpmsContent() throws ServerException {

        final String mimeType = this.getMessageMIMEType();

        final ComponentRegistry cr = ComponentRegistry.getInstance();
        byte[] content = null;

        // Anything registered under a MIME type is cast to MessageEncoder, so it must be one.
        if (cr.contains(mimeType)) {
            content = ((MessageEncoder) cr.get(mimeType)).serialize(this);
        } else {
            // default encoder
            content = new MessageSerializer().serialize(this);
        }

        return new Certificate.CertificateBuilder(content, mimeType).build();
    }

    /**
     * Default implementation.
     */
    @Override
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
