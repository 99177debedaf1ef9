/*
 * Declares the writes a token accepts, from a key stored against a salt in a ConfigStore to
 * status, type, timestamp and length.
 */
package util.token2;

import util.registry.ConfigStore;

public interface TokenUpdater {


    void writeKey(ConfigStore salts, byte[] salt, byte[] payload);


    void writeFlag(byte status);


    void writePair(byte[] arg, byte[] value);


    void writeBytes(byte[] data);


    void writeType(byte type);


    void writeTimestamp(long nanos);


    void writeLength(short length);
}
