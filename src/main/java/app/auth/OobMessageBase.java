package app.auth;

import util.message.AbstractMessage;

/**
 * A base for out-of-band messages.
 *
 */
public abstract class OobMessageBase extends AbstractMessage implements OobMessage {
}
