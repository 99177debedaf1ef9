/*
 * Writes a provisioning message from the channel into the token store under a command name,
 * rejecting messages whose token type differs from this writer's. It serializes the message into
 * the store, sets the type field, adds key material when the message is initialized, persists the
 * store, then clears the message in a finally block. A private helper turns mixed character pairs
 * into a string for the mismatch error, using four keys set once in a static initializer.
 */
package util.token;

import app.auth.UnspecifiedException;

import util.codec.CodecUtils;
import util.token2.SecureTokenStore;
import util.token2.TokenField;
import util.crypto5.ClientSession;
import util.crypto5.ProvisioningMessageSource;
import util.protocol.ProtocolBase;
import util.cipher.CharMixer;

public class TokenWriter extends ProtocolBase {

    /**
     * Type this writer both requires of incoming messages and writes into the store.
     */
    private byte tokenType = 1;

    public TokenWriter(ProvisioningMessageSource channel, SecureTokenStore codec) {
        super(channel, codec);
    }

    @Override
    public void sendCommand(String command, int length) throws UnspecifiedException {
        CodecUtils.checkAllNotNull(command);
        CodecUtils.checkNotNull(length);
        ClientSession message = channel.createMessage();
        // This check runs before the try block, so the finally clear covers only messages that
        // pass it.
        if (message.getTokenType() != tokenType) {
            throw new IllegalStateException(decrypt("").intern());
        }
        try {
            message.serialize(codec);
            codec.setField(TokenField.TOKEN_TYPE, toByteArray(tokenType));
            // Key material is provisioned only for initialized messages; others are persisted with
            // just their serialized fields and type.
            if (message.isInitialized()) {
                codec.provision(message.getSecretKey().getStore(), message.getPayload());
            }
            // Persisting comes last so every field set above is included.
            codec.persist(command);
        } finally {
            message.clear();
        }
    }

    private static char keyFour;
    private static char keyTwo;
    private static char keyThree;
    private static char keyOne;

    /**
     * Called from the static initializer, so the keys are set before decrypt can run.
     */
    static void initKeys() {
        keyOne = '\u1bfc';
        keyTwo = '\u8d97';
        keyThree = '\uc6f3';
        keyFour = '\u5948';
    }

    static {
        initKeys();
    }

    // Unmixes the characters in pairs; the first decoded character holds the length of the result.
    private static String decrypt(String encoded) {
        char[] source = encoded.toCharArray();
        char[] decoded = new char[source.length];
        char[] pair = new char[2];
        // Steps two characters at a time, so input length must be even.
        for (int i = 0; i < source.length; i += 2) {
            pair[0] = source[i];
            pair[1] = source[i + 1];
            CharMixer.mix(pair, keyThree, keyOne, keyTwo, keyFour);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // The decoded length must not exceed decoded.length - 1.
        char length = decoded[0];
        return new String(decoded, 1, length);
    }
}
