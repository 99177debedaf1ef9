/*
 * Carries a message the user sends to a provider, with sender, timestamp, recipient, content and
 * attachments, in package-visible final fields. The content is stored as its clone(); the
 * attachments array and the extras map are kept by reference.
 */
package util.message;

import java.util.Date;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.SecureText;
import auth.UserMessageAttachment;
import auth.UserToProviderMessage;

/**
 * A message that the user sends to a provider, with its attachments.
 */
class UserProviderMessage extends AbstractIpmsMessage implements UserToProviderMessage {

    final String from;
    final Date timestamp;
    final SecureText subject;
    final String uuid;
    final String recipientId;
    final String recipientName;
    final String association;
    final BinaryData content;
    final UserMessageAttachment[] attachments;
    final Map<String, String> extras;

    UserProviderMessage(String from, Date timestamp, SecureText subject, String uuid, String recipientId,
                        String recipientName, String messageId, String association, BinaryData content,
                        UserMessageAttachment[] attachments, Map<String, String> extras) {
        this.from = from;
        this.timestamp = timestamp;
        this.subject = subject;
        this.uuid = uuid;
        this.recipientId = recipientId;
        this.recipientName = recipientName;
        // messageId is the field inherited from AbstractIpmsMessage, set here rather than through
        // a super constructor.
        this.messageId = messageId;
        this.association = association;
        this.content = content.clone();
        this.attachments = attachments;
        this.extras = extras;
    }

    // The MIME and wire type names of this message are not in the code; the class name stands for both.
    @Override
    public String getMessageMIMEType() {
        return UserProviderMessage.class.getSimpleName();
    }

    @Override
    public String getMessageType() {
        return UserProviderMessage.class.getSimpleName();
    }

    @Override
    public void wipe() {
        content.wipe();
    }
}
