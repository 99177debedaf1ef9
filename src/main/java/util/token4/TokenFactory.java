/*
 * Creates, looks up and lists stored tokens on top of a base token manager, and refuses to proceed
 * while a debugger is attached. Creation checks the provisioning protocol version, wraps a message
 * source and policy into a writer channel, and hands it to buildToken. buildToken rejects an
 * existing name, sends the provisioning command, then reads the new token back through getToken.
 * Lookups go through lookupToken, which checks header type and capability before returning an
 * entry, and the public getters call KeyVault.release afterwards. Both private paths first run the
 * same integrity check, which can delete one or every stored token depending on the configured
 * policy.
 */
package util.token4;

import android.os.Debug;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import app.auth.AuthStateException;
import app.auth.FormattedException2;
import app.auth.ParserConfig;
import app.auth.ProtocolConstants;
import app.auth.ProvisioningConfiguration;
import app.auth.SequencedToken;
import app.auth.ServiceException;
import app.auth.StorageException;
import app.auth.TokenManager;
import app.auth.TokenPolicy;
import app.auth.UnspecifiedException;

import auth.DuplicateTokenException;
import util.codec.CodecUtils;
import util.codec6.Codec;
import util.crypto5.ProvisioningMessageSource;
import util.crypto5.ProvisioningSourceFactory;
import util.formatted.FormattedException;
import util.protocol.ProtocolBase;
import util.secure.KeyVault;
import util.secure.TokenConfig;
import util.session.CryptoProvider;
import util.token.TokenWriter;
import util.token2.SecureTokenStore;
import util.token2.TokenAccessor;
import util.token2.TokenCipherFactory;
import util.token2.TokenUpdater;
import util.verify.TokenEntry;

public class TokenFactory extends util.secure.TokenManager implements TokenManager {
    /**
     * XOR mask used by every decode call; the static initializer sets it through initCipherKey, so
     * it holds its value before any decode runs.
     */
    private static long cipherKey;

    static {
        initCipherKey();
    }

    static void initCipherKey() {
        cipherKey = -5184234855242949846L;
    }

    // The first char of an encoded literal is its per-string key.
    private static String decode(String s) {
        // Output char i-1 is input char i XORed with i times the key char, then with cipherKey,
        // keeping only the low 16 bits after the casts; the result is one char shorter than the
        // input.
        char[] chars = s.toCharArray();
        char key = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (int) ((chars[i] ^ (i * key)) ^ cipherKey);
        }
        return new String(result);
    }

    /**
     * Runs the debugger check, then the integrity probe, then the duplicate check, and only then
     * sends the provisioning command, so a refused call never reaches the channel.
     */
    private <T extends SequencedToken> T buildToken(String name, final ProtocolBase channel, int version, byte[] customData)
            throws UnspecifiedException, ServiceException, StorageException {
        // Stops before any token state is read or changed.
        if (Debug.isDebuggerConnected()) {
            throw new FormattedException(decode("").intern());
        }
        ParserConfig.InvalidTokenPolicy mode = ((TokenConfig) CryptoProvider.getInstance()
                .getConfiguration(decode("").intern())).getMode();
        // IGNORE skips the probe entirely; any other mode samples three bytes at the positions
        // that Codec.fillIndexes returns.
        if (mode != ParserConfig.InvalidTokenPolicy.IGNORE) {
            // Native integrity probe; this ordering of the sampled bytes signals tampering.
            byte[] buffer = new byte[128];
            byte[] indices = Codec.fillIndexes(buffer);
            byte first = buffer[indices[0]];
            byte second = buffer[indices[1]];
            byte third = buffer[indices[2]];
            // Worked case: first=5, second=9, third=2 matches because 5<9, 2<5 and 2>=0, while
            // third=-1 would not match.
            if (first < second && third < first && third >= 0) {
                // REMOVE_ALL_TOKENS deletes every alias and ignores per-alias failures, then
                // notifies KeyVault; REMOVE_TOKEN deletes only this name. In every mode the method
                // then throws FormattedException2, so no token is returned.
                switch (mode) {
                    case REMOVE_ALL_TOKENS:
                        for (String alias : tokenStore.keys()) {
                            try {
                                super.removeTokenChecked(alias);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            KeyVault.notifyRemote();
                        } catch (IOException ex) {
                            // This AuthStateException takes the place of the FormattedException2
                            // below.
                            throw new AuthStateException(ex, decode("").intern());
                        }
                        break;
                    case REMOVE_TOKEN:
                        try {
                            super.removeTokenChecked(name);
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
                throw new FormattedException2();
            }
        }
        // An existing name is rejected before sendCommand, so an existing token is never
        // provisioned again.
        if (getTokenNames().contains(name)) {
            throw new DuplicateTokenException("Token already exists Token :" + name);
        }
        channel.sendCommand(name, version);
        // A null customData selects the one-argument getToken, because the two-argument form
        // rejects null through checkAllNotNull.
        if (customData == null) {
            return getToken(name);
        }
        return getToken(name, customData);
    }

    /**
     * Returns null when the name is not stored; otherwise it builds an entry from a header
     * accessor and a content writer that both use termsOfService.
     */
    private <T extends SequencedToken> T lookupToken(String name, byte[] termsOfService) throws StorageException {
        if (Debug.isDebuggerConnected()) {
            throw new FormattedException(decode("").intern());
        }
        ParserConfig.InvalidTokenPolicy mode = ((TokenConfig) CryptoProvider.getInstance()
                .getConfiguration(decode("").intern())).getMode();
        if (mode != ParserConfig.InvalidTokenPolicy.IGNORE) {
            // Native integrity probe; this ordering of the sampled bytes signals tampering.
            byte[] buffer = new byte[128];
            byte[] indices = Codec.fillIndexes(buffer);
            byte first = buffer[indices[0]];
            byte second = buffer[indices[1]];
            byte third = buffer[indices[2]];
            if (first < second && third < first && third >= 0) {
                switch (mode) {
                    case REMOVE_ALL_TOKENS:
                        for (String alias : tokenStore.keys()) {
                            try {
                                super.removeTokenChecked(alias);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            KeyVault.notifyRemote();
                        } catch (IOException ex) {
                            throw new AuthStateException(ex, decode("").intern());
                        }
                        break;
                    case REMOVE_TOKEN:
                        try {
                            super.removeTokenChecked(name);
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
                throw new FormattedException2();
            }
        }
        TokenEntry entry = null;
        if (hasToken(name)) {
            TokenAccessor header = TokenCipherFactory.createAccessor(name, termsOfService);
            TokenUpdater content = TokenCipherFactory.createWriter(name, termsOfService);
            // Only type 1 tokens are accepted.
            if (header.getType() != 1) {
                throw new AuthStateException("Token type is incorrectToken name: " + name + " type:"
                        + (int) header.getType());
            }
            // If the flags are a byte, the masked value equals -128 exactly when bit 7 is set:
            // 0x85 passes and 0x05 gives 0.
            if ((header.getFlags() & ~0x7f) != -128) {
                throw new AuthStateException("Token cannot be used due to wrong token capabilityToken name: "
                        + name + " type:" + (int) header.getType());
            }
            entry = new TokenEntry(name, header, content);
            return (T) entry;
        }
        return (T) entry;
    }

    @Override
    public <T extends SequencedToken> T createToken(final String name, final ProvisioningConfiguration request)
            throws UnspecifiedException, ServiceException, StorageException {
        // Delegates with TokenPolicy.DEFAULT_POLICY.
        return createToken(name, request, TokenPolicy.DEFAULT_POLICY);
    }

    @Override
    public <T extends SequencedToken> T createToken(String name, final ProvisioningConfiguration request, final TokenPolicy policy)
            throws UnspecifiedException, ServiceException, StorageException {
        // The request is then cast to ProvisioningSourceFactory, so any other implementation fails
        // with a ClassCastException.
        CodecUtils.checkAllNotNull(name, request, policy);
        int version = ((ProvisioningSourceFactory) request).getProtocolVersion();
        // Only the V1 and V2 provisioning versions are accepted.
        if (version != ProtocolConstants.PROVISIONING_PROTOCOL_V1.getVersion()
                && version != ProtocolConstants.PROVISIONING_PROTOCOL_V2.getVersion()) {
            throw new AuthStateException(decode("").intern());
        }
        final ProvisioningMessageSource cmdSource = ((ProvisioningSourceFactory) request).createMessageSource(name);
        // The version sets both the channel policy and the command sent by buildToken, and the
        // policy's mode supplies the custom data.
        SecureTokenStore channelPolicy = new SecureTokenStore(policy, version);
        return buildToken(name, new TokenWriter(cmdSource, channelPolicy), version,
                policy.getMode().getCustomData());
    }

    @Override
    public <T extends SequencedToken> T getToken(String name) throws StorageException {
        CodecUtils.checkAllNotNull(new Object[]{name});
        // The finally block calls KeyVault.release whether lookupToken returns or throws.
        try {
            return lookupToken(name, null);
        } finally {
            KeyVault.release();
        }
    }

    @Override
    public <T extends SequencedToken> T getToken(String name, byte[] termsOfService) throws StorageException {
        CodecUtils.checkAllNotNull(name, termsOfService);
        // Same flow as the one-argument form, but a null termsOfService is rejected first.
        try {
            return lookupToken(name, termsOfService);
        } finally {
            KeyVault.release();
        }
    }

    @Override
    public Set<String> listTokenNames() {
        // Keeps only names whose stored first byte marks a type 1 token with capability 0x80.
        Set<String> aliases = tokenStore.keys();
        Set<String> tokenNames = new HashSet<>();
        byte[] data = null;
        try {
            for (String name : aliases) {
                data = getTokenBytes(name);
                // Low nibble of the first byte is the token type, high nibble its capability.
                byte type = (byte) ((data[0] & 0xff) & 0xf);
                // Example: the byte 0x81 gives type 1 and capability 0x80, which casts to -128, so
                // the name is kept; the byte 0x91 gives capability 0x90, which is -112, so the
                // name is left out.
                byte capability = (byte) ((data[0] & 0xff) & ~0xf);
                if (type == 1 && capability == -128) {
                    tokenNames.add(name);
                }
            }
            return tokenNames;
        } finally {
            // Runs whether the loop finishes or throws.
            aliases.clear();
            CodecUtils.wipe(data);
        }
    }
}
