package auth;

import app.auth.MessageInfo;

/**
 * A message that the user sends to a provider.
 */
public interface UserToProviderMessage extends MessageInfo {
}
