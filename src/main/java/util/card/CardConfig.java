package util.card;

import app.auth.TokenWithSequence;

import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

/**
 * A card (EMV-CAP) token: its stored data, read and written by OtpProcessor.
 */
public interface CardConfig extends TokenWithSequence {

    /** Read access to the token's stored data. */
    TokenAccessor reset();

    /** Write access to the token's stored data. */
    TokenUpdater getKeyLength();
}
