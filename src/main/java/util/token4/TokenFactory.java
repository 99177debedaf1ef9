package util.token4;

import android.os.Debug;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import api.Protection;
import util.crypto5.ProvisioningProtocol;
import api.ProvisioningRequest;
import api.TamperDetectedException;
import api.Token;
import api.TokenCreationException;
import api.TokenException;
import api.TokenExistsException;
import util.secure.TokenManager;
import api.TokenOperationException;
import app.auth.TokenPolicy;

import util.base.BaseTokenFactory;
import util.base.ModeConfiguration;
import util.base.StorageSession;
import util.channel.MagCmdChannel;
import util.command.CommandChannel;
import util.codec.CodecUtils;
import util.config.ConfigurationRegistry;
import util.verify.TokenEntry;
import util.member.rd;
import util.crypto5.ProvisioningMessageSource;
import util.provisioning.ProvisioningRequestImpl;
import util.security.DebuggerDetectedException;
import util.tokendata.Policy;
import util.tokendata.TokenContent;
import util.tokendata.TokenDataReader;
import util.tokendata.TokenHeader;

public class TokenFactory extends BaseTokenFactory implements TokenManager {
    private static long cipherKey;

    static {
        initCipherKey();
    }

    static void initCipherKey() {
        cipherKey = -5184234855242949846L;
    }

    // The first char of an encoded literal is its per-string key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        char key = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (int) ((chars[i] ^ (i * key)) ^ cipherKey);
        }
        return new String(result);
    }

    private <T extends Token> T buildToken(String name, final CommandChannel channel, int version, byte[] customData)
            throws TokenCreationException, TokenExistsException, TokenException {
        if (Debug.isDebuggerConnected()) {
            throw new DebuggerDetectedException(decode("").intern());
        }
        Protection.Mode mode = ((ModeConfiguration) ConfigurationRegistry.getInstance()
                .getConfiguration(decode("").intern())).getMode();
        if (mode != Protection.Mode.IGNORE) {
            // Native integrity probe; this ordering of the sampled bytes signals tampering.
            byte[] buffer = new byte[128];
            byte[] indices = rd.xn(buffer);
            byte first = buffer[indices[0]];
            byte second = buffer[indices[1]];
            byte third = buffer[indices[2]];
            if (first < second && third < first && third >= 0) {
                switch (mode) {
                    case DELETE_ALL_TOKENS:
                        for (String alias : tokenStore.getAliases()) {
                            try {
                                super.deleteToken(alias);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            StorageSession.clear();
                        } catch (IOException ex) {
                            throw new TokenOperationException(ex, decode("").intern());
                        }
                        break;
                    case DELETE_TOKEN:
                        try {
                            super.deleteToken(name);
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
                throw new TamperDetectedException();
            }
        }
        if (getTokenNames().contains(name)) {
            throw new TokenExistsException("Token already exists Token :" + name);
        }
        channel.provision(name, version);
        if (customData == null) {
            return getToken(name);
        }
        return getToken(name, customData);
    }

    private <T extends Token> T lookupToken(String name, byte[] termsOfService) throws TokenException {
        if (Debug.isDebuggerConnected()) {
            throw new DebuggerDetectedException(decode("").intern());
        }
        Protection.Mode mode = ((ModeConfiguration) ConfigurationRegistry.getInstance()
                .getConfiguration(decode("").intern())).getMode();
        if (mode != Protection.Mode.IGNORE) {
            // Native integrity probe; this ordering of the sampled bytes signals tampering.
            byte[] buffer = new byte[128];
            byte[] indices = rd.xn(buffer);
            byte first = buffer[indices[0]];
            byte second = buffer[indices[1]];
            byte third = buffer[indices[2]];
            if (first < second && third < first && third >= 0) {
                switch (mode) {
                    case DELETE_ALL_TOKENS:
                        for (String alias : tokenStore.getAliases()) {
                            try {
                                super.deleteToken(alias);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            StorageSession.clear();
                        } catch (IOException ex) {
                            throw new TokenOperationException(ex, decode("").intern());
                        }
                        break;
                    case DELETE_TOKEN:
                        try {
                            super.deleteToken(name);
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
                throw new TamperDetectedException();
            }
        }
        TokenEntry entry = null;
        if (isValidToken(name)) {
            TokenHeader header = TokenDataReader.readHeader(name, termsOfService);
            TokenContent content = TokenDataReader.readContent(name, termsOfService);
            if (header.getType() != 1) {
                throw new TokenOperationException("Token type is incorrectToken name: " + name + " type:"
                        + (int) header.getType());
            }
            if ((header.getCapability() & ~0x7f) != -128) {
                throw new TokenOperationException("Token cannot be used due to wrong token capabilityToken name: "
                        + name + " type:" + (int) header.getType());
            }
            entry = new TokenEntry(name, header, content);
            return (T) entry;
        }
        return (T) entry;
    }

    @Override
    public <T extends Token> T createToken(final String name, final ProvisioningRequest request)
            throws TokenCreationException, TokenExistsException, TokenException {
        return createToken(name, request, TokenPolicy.DEFAULT);
    }

    @Override
    public <T extends Token> T createToken(String name, final ProvisioningRequest request, final TokenPolicy policy)
            throws TokenCreationException, TokenExistsException, TokenException {
        CodecUtils.checkAllNotNull(name, request, policy);
        int version = ((ProvisioningRequestImpl) request).getProtocolVersion();
        if (version != ProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion()
                && version != ProvisioningProtocol.PROVISIONING_PROTOCOL_V2.getVersion()) {
            throw new TokenOperationException(decode("").intern());
        }
        final ProvisioningMessageSource cmdSource = ((ProvisioningRequestImpl) request).createMessageSource(name);
        Policy channelPolicy = new Policy(policy, version);
        return buildToken(name, new MagCmdChannel(cmdSource, channelPolicy), version,
                policy.getParameters().getCustomData());
    }

    @Override
    public <T extends Token> T getToken(String name) throws TokenException {
        CodecUtils.checkAllNotNull(new Object[]{name});
        try {
            return lookupToken(name, null);
        } finally {
            StorageSession.release();
        }
    }

    @Override
    public <T extends Token> T getToken(String name, byte[] termsOfService) throws TokenException {
        CodecUtils.checkAllNotNull(name, termsOfService);
        try {
            return lookupToken(name, termsOfService);
        } finally {
            StorageSession.release();
        }
    }

    @Override
    protected Set<String> listTokenNames() {
        Set<String> aliases = tokenStore.getAliases();
        Set<String> tokenNames = new HashSet<>();
        byte[] data = null;
        try {
            for (String name : aliases) {
                data = getTokenBytes(name);
                // Low nibble of the first byte is the token type, high nibble its capability.
                byte type = (byte) ((data[0] & 0xff) & 0xf);
                byte capability = (byte) ((data[0] & 0xff) & ~0xf);
                if (type == 1 && capability == -128) {
                    tokenNames.add(name);
                }
            }
            return tokenNames;
        } finally {
            aliases.clear();
            CodecUtils.wipe(data);
        }
    }
}
