/*
 * Base for protocol handlers that holds a message source and a token store, both checked non-null
 * at construction. sendCommand serializes a newly created message into the store and then persists
 * the given string there.
 */
package util.protocol;

import app.auth.UnspecifiedException;

import util.codec.CodecUtils;
import util.token2.SecureTokenStore;
import util.crypto5.ProvisioningMessageSource;

public class ProtocolBase {

    protected ProvisioningMessageSource channel;
    protected SecureTokenStore codec;

    public ProtocolBase(ProvisioningMessageSource channel, SecureTokenStore crypto) {

        CodecUtils.checkAllNotNull(channel, crypto);

        this.channel = channel;
        this.codec = crypto;
    }

    /**
     * Keeps only the low 8 bits of value. For example, 300 becomes 44, and -1 becomes 0xFF.
     */
    protected static byte[] toByteArray(int value) {
        byte[] data = new byte[1];
        data[0] = (byte) value;
        return data;
    }

    public void sendCommand(String data, int encryptionType) throws UnspecifiedException {

        CodecUtils.checkAllNotNull(new Object[]{data});
        CodecUtils.checkAllNotNull(encryptionType);

        // Serializing the new message comes before persisting the data, so the store receives the
        // message first.
        channel.createMessage().serialize(codec);
        codec.persist(data);
    }
}
