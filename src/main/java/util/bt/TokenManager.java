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

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import util.codec.Guards;
import util.secure.KeyVault;
import util.secure.TokenConfig;
import util.token2.ProvisioningParams;
import util.token2.TokenHeader;
import util.token2.TokenReader;
import util.token2.TokenSecrets;
import util.crypto5.ProvisioningDataImpl;
import util.crypto5.SeedData;
import util.protocol.TokenWriter;
import util.otp2.DualSeedToken;
import util.otp2.TokenImpl;
import util.token3.TokenSpec;
import util.codec6.Codec;
import util.session.CryptoProvider;
import util.formatted.FormattedException;

public class TokenManager extends util.secure.TokenManager implements TokenManager2 {
    private static char[] cipherChars;
    private static long cipherSeed;

    static {
        initConstants();
    }

    // Decodes a string from the cipher table.
    private static String decryptString(int offset, char key, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (cipherChars[offset + i] ^ i * cipherSeed ^ key);
        }
        return new String(result);
    }

    private <T extends Token2> T getTokenImpl(String name, byte[] data) throws StorageException {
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
                    case REMOVE_ALL:
                        for (String tokenName : storage.listNames()) {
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

        TokenImpl token = null;
        if (hasToken(name)) {
            TokenHeader header = TokenReader.loadHeader(name, data);
            TokenSecrets secrets = TokenReader.loadSecrets(name, data);
            if (header.getType() != 2) {
                throw new AuthStateException("Token type is incorrectToken name: " + name
                        + " type:" + (int) header.getType());
            }
            // Flag 0x40 marks a dual seed token.
            if ((header.getFlags() & 0x40) == 64) {
                token = new DualSeedToken(name, header, secrets);
            } else {
                token = new TokenImpl(name, header, secrets);
            }
        }
        return (T) token;
    }

    private TokenHeader headerOf(String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }
        return TokenReader.readHeader(name);
    }

    private <T extends Token2> T registerToken(String name, TokenWriter writer, int version, byte[] customData)
            throws ServiceException, DuplicateTokenException, StorageException {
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
                    case REMOVE_ALL:
                        for (String tokenName : storage.listNames()) {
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

        if (getTokenNames().contains(name)) {
            throw new DuplicateTokenException("Token already exists Token :" + name);
        }
        writer.write(name, version);
        if (customData != null) {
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
            throws ServiceException, DuplicateTokenException, StorageException {
        return createToken(name, data, SeedMode.SINGLE_SEED, TokenPolicy.DEFAULT);
    }

    @Override
    public <T extends Token2> T createToken(String name, ProvisioningConfiguration data, TokenPolicy policy)
            throws ServiceException, DuplicateTokenException, StorageException {
        return createToken(name, data, SeedMode.SINGLE_SEED, policy);
    }

    @Override
    public <T extends Token2> T createToken(String name, ProvisioningConfiguration data, SeedMode capability)
            throws ServiceException, DuplicateTokenException, StorageException {
        return createToken(name, data, capability, TokenPolicy.DEFAULT);
    }

    @Override
    public <T extends Token2> T createToken(String name, ProvisioningConfiguration data, SeedMode capability,
            TokenPolicy policy) throws ServiceException, DuplicateTokenException, StorageException {
        Guards.checkArgs(name, data, policy);
        int version = ((ProvisioningDataImpl) data).getProtocolVersion();
        // Protocol versions 1 and 2 are rejected.
        if (version != ProtocolConstants.PROVISIONING_PROTOCOL_V1.getVersion()
                && version != ProtocolConstants.PROVISIONING_PROTOCOL_V2.getVersion()) {
            SeedData seedData = ((ProvisioningDataImpl) data).createSeedData(name);
            ProvisioningParams params = new ProvisioningParams(policy, version);
            return registerToken(name, new TokenSpec(seedData, params, capability), version,
                    policy.getKeyParams().getCustomData());
        }
        throw new AuthStateException(decryptString(46, '\u3cdc', 41).intern());
    }

    @Override
    public <T extends Token2> T getToken(String name) throws StorageException {
        Guards.checkArgs(new Object[]{name});
        try {
            return getTokenImpl(name, null);
        } finally {
            KeyVault.release();
        }
    }

    @Override
    public <T extends Token2> T getToken(String name, byte[] data) throws StorageException {
        Guards.checkArgs(name, data);
        try {
            return getTokenImpl(name, data);
        } finally {
            KeyVault.release();
        }
    }

    @Override
    public SeedMode getTokenCapability(String name) {
        if ((headerOf(name).getFlags() & 0x40) != 64) {
            return SeedMode.SINGLE_SEED;
        }
        return SeedMode.DUAL_SEED;
    }

    @Override
    protected Set<String> loadTokenNames() {
        Set<String> storedNames = storage.listNames();
        Set<String> result = new HashSet<>();
        byte[] data = null;
        try {
            for (String tokenName : storedNames) {
                data = readTokenData(tokenName);
                // Only records whose low nibble of the first byte is 2 are tokens.
                if ((byte) (data[0] & 0xff & 0xf) == 2) {
                    result.add(tokenName);
                }
            }
        } finally {
            storedNames.clear();
            Guards.wipe(data);
        }
        return result;
    }
}
