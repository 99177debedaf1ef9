/*
 * Manages authentication tokens on top of the inherited store: it creates tokens by sending a
 * provisioning command and then reads them back, turns stored records into cipher objects chosen
 * by a header flag, reports seed mode and lists token names. Both the load path and the
 * registration path first refuse to run while a debugger is connected and, unless the configured
 * policy is IGNORE, run a probe whose positive result removes one or all tokens before throwing.
 * The createToken overloads fill in single seed and the default policy, then registerToken sends
 * the command and fetches the new token through getToken, whose finally block releases the key
 * vault.
 */
package util.bt;

import android.os.Debug;

import app.auth.AuthStateException;
import auth.DuplicateTokenException;
import app.auth.FormattedException2;
import app.auth.ParserConfig;
import app.auth.ProtocolConstants;
import app.auth.ProvisioningConfiguration;
import app.auth.SeedMode;
import app.auth.Token2;
import app.auth.ServiceException;
import app.auth.StorageException;
import app.auth.TokenManager2;
import app.auth.TokenPolicy;
import app.auth.UnspecifiedException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import util.codec.CodecUtils;
import util.secure.KeyVault;
import util.secure.TokenConfig;
import util.token2.SecureTokenStore;
import util.token2.TokenAccessor;
import util.token2.TokenCipherFactory;
import util.token2.TokenUpdater;
import util.crypto5.ProvisioningSourceFactory;
import util.crypto5.ProvisioningMessageSource;
import util.protocol.ProtocolBase;
import util.otp2.KeyedCipher;
import util.otp2.BaseCipher;
import util.token3.EncryptedTokenSender;
import util.codec6.Codec;
import util.session.CryptoProvider;
import util.formatted.FormattedException;

public class TokenManager extends util.secure.TokenManager implements TokenManager2 {
    /**
     * Character table read by decryptString; initConstants sets it together with cipherSeed from
     * the static initializer, so both are assigned before any method runs.
     */
    private static char[] cipherChars;
    private static long cipherSeed;

    static {
        initConstants();
    }

    // Decodes a string from the cipher table.
    private static String decryptString(int offset, char key, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char XORs table entry offset+i with i times the seed and with the key,
            // so an offset and a length select one slice of the table; offset plus length must
            // stay within the table.
            result[i] = (char) (cipherChars[offset + i] ^ i * cipherSeed ^ key);
        }
        return new String(result);
    }

    /**
     * Shared body of both getToken overloads; data is null when called through getToken(name).
     * Returns null when hasToken reports no such name, and leaves releasing the key vault to its
     * callers.
     */
    private <T extends Token2> T getTokenImpl(String name, byte[] data) throws StorageException {
        if (Debug.isDebuggerConnected()) {
            throw new FormattedException(decryptString(0, '\0', 17).intern());
        }
        // The reaction to a positive probe comes from the configuration looked up through
        // CryptoProvider; an IGNORE mode skips the probe entirely.
        ParserConfig.InvalidTokenPolicy policy = ((TokenConfig) CryptoProvider.getInstance()
                .getConfiguration(decryptString(17, '\u5bce', 10).intern())).getMode();
        if (policy != ParserConfig.InvalidTokenPolicy.IGNORE) {
            // Integrity probe: a positive result triggers the configured reaction.
            byte[] probe = new byte[128];
            byte[] indices = Codec.fillIndexes(probe);
            byte first = probe[indices[0]];
            byte second = probe[indices[1]];
            byte third = probe[indices[2]];
            // Example: first 5, second 9, third 2 passes all three tests and triggers the
            // reaction; a negative third, or a first not below second, does not.
            if (first < second && third < first && third >= 0) {
                switch (policy) {
                    case REMOVE_ALL_TOKENS:
                        // Each removal failure is swallowed so one bad record does not stop the
                        // rest; the remote notification runs only after the loop, and its
                        // IOException is wrapped in AuthStateException.
                        for (String tokenName : tokenStore.keys()) {
                            try {
                                super.removeTokenChecked(tokenName);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            KeyVault.notifyRemote();
                        } catch (IOException ioEx) {
                            throw new AuthStateException(ioEx, decryptString(27, '\ufbe6', 19).intern());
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
                // Reached under every policy once the probe fires, including the default branch
                // that removes nothing, so no token is returned on this path.
                throw new FormattedException2();
            }
        }

        BaseCipher token = null;
        if (hasToken(name)) {
            TokenAccessor header = TokenCipherFactory.createAccessor(name, data);
            TokenUpdater secrets = TokenCipherFactory.createWriter(name, data);
            // Only type 2 records are accepted; any other type stops the load with the name and
            // numeric type in the message.
            if (header.getType() != 2) {
                throw new AuthStateException("Token type is incorrectToken name: " + name
                        + " type:" + (int) header.getType());
            }
            // Flag 0x40 marks a dual seed token.
            if ((header.getFlags() & 0x40) == 64) {
                // Example: flags 0x41 masked with 0x40 give 0x40, so a KeyedCipher is built; flags
                // 0x01 give 0 and a BaseCipher is built instead.
                token = new KeyedCipher(name, header, secrets);
            } else {
                token = new BaseCipher(name, header, secrets);
            }
        }
        return (T) token;
    }

    /**
     * Reads only the stored header for a name and rejects null up front; getTokenCapability relies
     * on it.
     */
    private TokenAccessor headerOf(String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }
        return TokenCipherFactory.createReader(name);
    }

    /**
     * Sends the provisioning command for a new name and returns the resulting token; when custom
     * data is present it is passed to the two-argument getToken.
     */
    private <T extends Token2> T registerToken(String name, ProtocolBase writer, int version, byte[] customData)
            throws ServiceException, UnspecifiedException, StorageException {
        if (Debug.isDebuggerConnected()) {
            throw new FormattedException(decryptString(0, '\0', 17).intern());
        }
        ParserConfig.InvalidTokenPolicy policy = ((TokenConfig) CryptoProvider.getInstance()
                .getConfiguration(decryptString(17, '\u5bce', 10).intern())).getMode();
        if (policy != ParserConfig.InvalidTokenPolicy.IGNORE) {
            // Integrity probe: a positive result triggers the configured reaction.
            byte[] probe = new byte[128];
            byte[] indices = Codec.fillIndexes(probe);
            byte first = probe[indices[0]];
            byte second = probe[indices[1]];
            byte third = probe[indices[2]];
            if (first < second && third < first && third >= 0) {
                switch (policy) {
                    case REMOVE_ALL_TOKENS:
                        for (String tokenName : tokenStore.keys()) {
                            try {
                                super.removeTokenChecked(tokenName);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            KeyVault.notifyRemote();
                        } catch (IOException ioEx) {
                            throw new AuthStateException(ioEx, decryptString(27, '\ufbe6', 19).intern());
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

        // Duplicate names are refused before any command is sent, so an existing record is not
        // overwritten through this path.
        if (getTokenNames().contains(name)) {
            throw new DuplicateTokenException("Token already exists Token :" + name);
        }
        writer.sendCommand(name, version);
        if (customData != null) {
            // Fetching goes through getToken, so the debugger check and probe run a second time
            // and the key vault is released afterwards.
            return getToken(name, customData);
        }
        return getToken(name);
    }

    static void initConstants() {
        cipherSeed = -8256984426480651925L;
        cipherChars = new char[]{};
    }

    @Override
    public <T extends Token2> T createToken(String name, ProvisioningConfiguration data)
            throws ServiceException, UnspecifiedException, StorageException {
        return createToken(name, data, SeedMode.SINGLE_SEED, TokenPolicy.DEFAULT_POLICY);
    }

    @Override
    public <T extends Token2> T createToken(String name, ProvisioningConfiguration data, TokenPolicy policy)
            throws ServiceException, UnspecifiedException, StorageException {
        return createToken(name, data, SeedMode.SINGLE_SEED, policy);
    }

    @Override
    public <T extends Token2> T createToken(String name, ProvisioningConfiguration data, SeedMode capability)
            throws ServiceException, UnspecifiedException, StorageException {
        return createToken(name, data, capability, TokenPolicy.DEFAULT_POLICY);
    }

    /**
     * Name, data and policy must be non-null, while capability is not checked. data must also be a
     * ProvisioningSourceFactory, otherwise the cast fails with a ClassCastException.
     */
    @Override
    public <T extends Token2> T createToken(String name, ProvisioningConfiguration data, SeedMode capability,
            TokenPolicy policy) throws ServiceException, UnspecifiedException, StorageException {
        CodecUtils.checkAllNotNull(name, data, policy);
        int version = ((ProvisioningSourceFactory) data).getProtocolVersion();
        // Protocol versions 1 and 2 are rejected.
        if (version != ProtocolConstants.PROVISIONING_PROTOCOL_V1.getVersion()
                && version != ProtocolConstants.PROVISIONING_PROTOCOL_V2.getVersion()) {
            ProvisioningMessageSource seedData = ((ProvisioningSourceFactory) data).createMessageSource(name);
            SecureTokenStore params = new SecureTokenStore(policy, version);
            // The policy's mode supplies the custom data handed on to getToken; a null value there
            // selects the one-argument lookup.
            return registerToken(name, new EncryptedTokenSender(seedData, params, capability), version,
                    policy.getMode().getCustomData());
        }
        throw new AuthStateException(decryptString(46, '\u3cdc', 41).intern());
    }

    @Override
    public <T extends Token2> T getToken(String name) throws StorageException {
        CodecUtils.checkAllNotNull(new Object[]{name});
        try {
            // The finally block releases the key vault whether loading succeeds, returns null or
            // throws.
            return getTokenImpl(name, null);
        } finally {
            KeyVault.release();
        }
    }

    @Override
    public <T extends Token2> T getToken(String name, byte[] data) throws StorageException {
        CodecUtils.checkAllNotNull(name, data);
        try {
            return getTokenImpl(name, data);
        } finally {
            KeyVault.release();
        }
    }

    @Override
    public SeedMode getTokenCapability(String name) {
        // Same 0x40 flag test as when loading a token: a set bit means DUAL_SEED, a clear bit
        // means SINGLE_SEED.
        if ((headerOf(name).getFlags() & 0x40) != 64) {
            return SeedMode.SINGLE_SEED;
        }
        return SeedMode.DUAL_SEED;
    }

    @Override
    public Set<String> listTokenNames() {
        // Walks every stored key and keeps only those whose record passes the type check below.
        Set<String> storedNames = tokenStore.keys();
        Set<String> result = new HashSet<>();
        byte[] data = null;
        try {
            for (String tokenName : storedNames) {
                data = getTokenBytes(tokenName);
                // Only records whose low nibble of the first byte is 2 are tokens.
                if ((byte) (data[0] & 0xff & 0xf) == 2) {
                    result.add(tokenName);
                }
            }
        } finally {
            // Runs even if reading a record throws: the key set is emptied and the last record
            // buffer read is passed to wipe, and the HashSet built above is what the caller
            // receives.
            storedNames.clear();
            CodecUtils.wipe(data);
        }
        return result;
    }
}
