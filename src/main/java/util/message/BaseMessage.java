/*
 * Holds the message ID and provider ID for its subclasses and exposes them through MessageInfo.
 * Both fields are protected, so same-package code such as ContentMessage.createResponse can set
 * them directly.
 */
package util.message;

import app.auth.MessageInfo;

public abstract class BaseMessage implements MessageInfo {

    // -----------------------------------------------------------------------
    // MEMBERS
    // -----------------------------------------------------------------------

    protected String messageId;
    protected String providerId;

    // -----------------------------------------------------------------------
    // PUBLIC: GETTERS
    // -----------------------------------------------------------------------

	@Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }
}
