/*
 * Declares read access to a token: numeric and byte properties, its backing FieldReader, a byte
 * transform, and decryptWith, which takes a ConfigStore.
 */
package util.token2;

import app.auth.VerificationException;

import util.registry.ConfigStore;

public interface TokenAccessor {


    int getVersion();


    byte[] getSalt();


    byte getType();


    byte getFlags();


    byte[] decryptWith(ConfigStore config) throws VerificationException;


    byte getMode();


    int getSize();


    FieldReader getSource();


    byte[] transform(byte[] input);


    short getLength();


    long getTimestamp();


    int getSequence();


    byte getStatus();
}
