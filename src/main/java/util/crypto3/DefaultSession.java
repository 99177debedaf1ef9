/*
 * The card data are stored exactly as passed, with no copying of arrays and no null checks. The
 * package-private fields are read directly by code in this package, which loads the key and
 * counter through the accessor and writes the next counter through the updater.
 */
package util.crypto3;

import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

/**
 * The card data of an EMV-CAP token together with its stored key and counter (ATC).
 */
public class DefaultSession {

    final TokenAccessor accessor;
    final TokenUpdater updater;
    /**
     * This is the cipher transformation name used to derive the session key.
     */
    final String transform;
    final byte[] macPadding;
    final byte[] cdol;
    final byte[] ipb;
    final byte iaf;
    final byte[] iad;
    final byte cid;
    /**
     * This is a Byte rather than a byte, so it may be null.
     */
    final Byte option;

    public DefaultSession(TokenAccessor accessor, TokenUpdater updater, String transform, byte[] macPadding,
            byte[] cdol, byte[] ipb, byte iaf, byte[] iad, byte cid, Byte option) {
        this.accessor = accessor;
        this.updater = updater;
        this.transform = transform;
        this.macPadding = macPadding;
        this.cdol = cdol;
        this.ipb = ipb;
        this.iaf = iaf;
        this.iad = iad;
        this.cid = cid;
        this.option = option;
    }
}
