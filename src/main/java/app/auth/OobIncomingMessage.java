package app.auth;

import java.util.Date;

/**
 * An OOB content message received from the provider.
 */
public interface OobIncomingMessage extends OobContentMessage {

  Date getCreateTime();

}
