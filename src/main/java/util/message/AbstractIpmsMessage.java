package util.message;

import app.auth.ComponentRegistry;
import ipms.MessageEncoder;
import app.auth.ServerException;
import ipms.TransportMessage;
import util.content.Certificate;
import util.serial.MessageSerializer;

/**
 * Base class for messages that are serialized to IPMS content.
 */
public abstract class AbstractIpmsMessage extends BaseMessage implements TransportMessage, IpmsContentBuilder {

    @Override
    public Certificate buildIpmsContent() throws ServerException {

        final String mimeType = this.getMessageMIMEType();

        final ComponentRegistry cr = ComponentRegistry.getInstance();
        byte[] content = null;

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
