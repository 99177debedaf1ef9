package util.message;

import ipms.Message;

public abstract class BaseMessage implements Message {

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
