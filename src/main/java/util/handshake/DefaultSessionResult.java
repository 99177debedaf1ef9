/*
 * Pairs a session secret with the request bytes and returns both as given. getData returns the
 * stored array itself, not a copy.
 */
package util.handshake;

import util.protocol2.SessionResult;
import util.protocol2.Wipeable;

class DefaultSessionResult implements SessionResult {

    private Wipeable secret;
    private byte[] data;

    DefaultSessionResult(Wipeable secret, byte[] data) {
        this.secret = secret;
        this.data = data;
    }

    @Override
    public Wipeable getSecret() {
        return secret;
    }

    @Override
    public byte[] getData() {
        return data;
    }

}
