package util.verify;

import app.auth.SequencedToken;
import util.otp2.BaseCipher;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

/**
 * A stored token of the CAP token factory (util.token4.TokenFactory, token type 1): the soft
 * token of BaseCipher with the sequence number that its record keeps.
 */
public class TokenEntry extends BaseCipher implements SequencedToken {

    public TokenEntry(String name, TokenAccessor header, TokenUpdater content) {
        super(name, header, content);
    }

    @Override
    public int getTokenSequenceNumber() {
        return getTokenConfig().getSize();
    }
}
