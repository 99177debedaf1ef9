package app.auth;

/**
 * The identity of a message: its own id and the id of its provider.
 */
public interface MessageInfo {

  String getMessageId();

  String getProviderId();

}
