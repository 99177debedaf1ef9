package app.auth;

/**
 * A message with a subject and content; it can wipe both.
 */
public interface TextMessage extends OobContent {

  SecureText getSubject();

  void wipe();

}
