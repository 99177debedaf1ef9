package ipms;

/**
 * A message sent to the IPMS server; the server's id for it is set on it.
 */
public interface TransportMessage {

    void setMessageId(String messageId);

}
