/*
 * Holds one attachment of a user-to-provider message in package-visible final fields. The content
 * is stored as its clone(), while the subject, uuid and extras map are kept as given.
 */
package util.message;

import java.util.Map;

import app.auth.BinaryData;
import app.auth.SecureText;
import auth.UserMessageAttachment;

/**
 * An attachment of a user-to-provider message.
 */
class MessageAttachment implements UserMessageAttachment {

    final SecureText subject;
    final String uuid;
    final BinaryData content;
    final Map<String, String> extras;

    MessageAttachment(SecureText subject, String uuid, BinaryData content, Map<String, String> extras) {
        this.subject = subject;
        this.uuid = uuid;
        this.content = content.clone();
        this.extras = extras;
    }
}
