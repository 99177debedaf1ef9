/*
 * Builds the provisioning configuration for the current session and keeps it in a static field
 * that getConnection exposes. connect picks one of two paths from the session's PIN policy: a
 * service path when pinConfig is set, or else a soft path when seedConfig is set. Both paths turn
 * boolean settings into TLS options, build the configuration, then refresh TokenHelper's token
 * policy. The soft path also hands a PinEntryHandler to the client and finally waits on the
 * operation it shares with that handler. TokenHelper's SDK must already be configured, since every
 * secure text here is made through it.
 */
package app.auth;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import util.crypto10.AesCipher;

/**
 * Builds the provisioning client from the session's provisioning settings.
 */

public class ProvisioningConnector {

    /**
     * Shared by every caller; it stays null until connect takes one of its paths and is replaced
     * on each later build.
     */
    private static ProvisioningConfiguration connection = null;

    public static ProvisioningConfiguration getConnection() {
        return connection;
    }

    /**
     * A malformed string yields null rather than an exception, and that null is passed on to the
     * builders.
     */
    private static URL toUrl(final String str) {
        URL url;
        try {
            url = new URL(str);
        } catch (final MalformedURLException e) {
            url = null; //We CAN have null url
        }
        return url;
    }

    /**
     * Adds one option per true flag in a fixed order and returns null, not an empty array, when no
     * flag is set; callers use the null to leave TLS options off. For example, false, true, true
     * gives [INSECURE_CONNECTIONS, HOSTNAME_MISMATCH].
     */
    private static TlsOptions.TlsOption[] buildCertFlags(final boolean selfSigned, final boolean insecure, final boolean hostnameMismatch) {
        final ArrayList<TlsOptions.TlsOption> certList = new ArrayList<>();
        final TlsOptions.TlsOption[] result;
        if (selfSigned) {
            certList.add(TlsOptions.TlsOption.SELF_SIGNED_CERTIFICATES);
        }

        if (insecure) {
            certList.add(TlsOptions.TlsOption.INSECURE_CONNECTIONS);
        }

        if (hostnameMismatch) {
            certList.add(TlsOptions.TlsOption.HOSTNAME_MISMATCH);
        }
        if (certList.isEmpty()) {
            result = null;
        } else {
            result = new TlsOptions.TlsOption[certList.size()];
            for (int count = 0; count < certList.size(); ++count) {
                result[count] = certList.get(count);
            }
        }
        return result;
    }

    /**
     * Maps 1, 2 and 3 to the matching protocol constant; any other value, such as 0 or 4, gives
     * null.
     */
    private static ProtocolConstants protocolForVersion(final int version) {
        final ProtocolConstants protocolVersion;
        switch (version) {
            case 1: {
                protocolVersion = ProtocolConstants.PROVISIONING_PROTOCOL_V1;
                break;
            }
            case 2: {
                protocolVersion = ProtocolConstants.PROVISIONING_PROTOCOL_V2;
                break;
            }
            case 3: {
                protocolVersion = ProtocolConstants.PROVISIONING_PROTOCOL_V3;
                break;
            }
            default: {
                protocolVersion = null;
                break;
            }
        }
        return protocolVersion;
    }

    /**
     * The soft path always uses version 1 of the protocol enum.
     */
    private static ProvisioningProtocol defaultProtocol() {
        return ProvisioningProtocol.PROVISIONING_PROTOCOL_V1;
    }

    public static void connect(final Session session,
                               final TokenState state,
                               final String packageName,
                               final String versionName) {
        // pinConfig is checked first, so when both configs are set only the service path runs;
        // when neither is set, nothing is built and connection keeps its previous value.
        if (session.getCurrentSession().getPinPolicy().pinConfig
                != null) {
            connectService(session, state, versionName);
        } else  if (session.getCurrentSession().getPinPolicy().seedConfig
                != null) {
            connectSoft(session, state, packageName, versionName);
        }
    }

    private static void connectService(final Session session,
                                       final TokenState state,
                                       final String versionName) {
        // A TlsOptions built with pinConfig's timeout is used only when these flags are non-null;
        // the two builder calls below differ only by setOptions.
        final TlsOptions.TlsOption[] certFlags = buildCertFlags(
                session.getCurrentSession().getPinPolicy().pinConfig
                        .required,
                session.getCurrentSession().getPinPolicy().pinConfig
                        .enabled,
                session.getCurrentSession().getPinPolicy().pinConfig
                        .masked);
        final TlsOptions tlsOptions;
        // Both header values are wrapped as secure texts by the SDK's container factory and
        // attached with setAttributes.
        final Map<String, SecureText> headers = new HashMap<>();
        headers.put("Session-Id",
                TokenHelper.getSdk().getSecureContainerFactory().fromString("headerSessionId"));
        headers.put("Token-Id",
                TokenHelper.getSdk().getSecureContainerFactory().fromString("headerTokenId"));
        if (certFlags == null) {
            connection = new ProvisioningBuilder(
                    TokenHelper.getSdk().getSecureContainerFactory()
                            .fromString(versionName),
                    toUrl(session.getCurrentSession()
                            .getPinPolicy().pinConfig.label),
                    protocolForVersion(session.getCurrentSession().getPinPolicy().pinConfig.retries),
                    session.getCurrentSession().getPinPolicy().pinConfig.salt,
                    session.getCurrentSession().getPinPolicy().pinConfig.seed,
                    session.getCurrentSession().getPinPolicy().pinConfig.iv)
                    .setAttributes(headers).
                            build();
        } else {
            tlsOptions = new TlsOptions(session.getCurrentSession().getPinPolicy()
                    .pinConfig.timeoutMs, certFlags);
            connection = new ProvisioningBuilder(
                    TokenHelper.getSdk().getSecureContainerFactory()
                    .fromString(versionName),
                    toUrl(session.getCurrentSession().getPinPolicy()
                    .pinConfig.label),
                    protocolForVersion(session.getCurrentSession().getPinPolicy()
                    .pinConfig.retries),
                    session.getCurrentSession().getPinPolicy()
                    .pinConfig.salt,
                    session.getCurrentSession().getPinPolicy()
                    .pinConfig.seed,
                    session.getCurrentSession().getPinPolicy()
                    .pinConfig.iv)
                    .setOptions(tlsOptions)
                    .setAttributes(headers)
                    .build();
        }
        // The token policy is refreshed from the session after the connection is stored and before
        // any default PIN is applied.
        TokenHelper.updateTokenConfig(session);
        if (session.getCurrentSession().getPinPolicy().pinConfig.pinMode.equals(PinMode.GENERATE)) {
            applyDefaultPin(state);
        }
    }

    private static void connectSoft(final Session session,
                                         final TokenState state,
                                         final String model,
                                         final String platform) {
        final SeedConfig config = session.getCurrentSession().getPinPolicy().seedConfig;
        final TlsOptions.TlsOption[] flags = buildCertFlags(config.required,
                config.enabled, config.masked);
        final SecureText maxLengthText = TokenHelper.getSdk().getSecureContainerFactory().
                fromString(String.valueOf(config.maxLength));
        final SecureText retries = TokenHelper.getSdk().getSecureContainerFactory().
                fromString(String.valueOf(config.retries));
        final SecureText storage = TokenHelper.getSdk().getSecureContainerFactory().
                fromString(config.keyStorage.getValue());
        // This operation is shared with the PinEntryHandler created below, whose store(password,
        // pin) callback calls onStart on it.
        final ImmediateOperation operation = new ImmediateOperation(session);
        final URL endpoint = toUrl(config.label);
        final SecureText modelText = TokenHelper.getSdk().getSecureContainerFactory().
                fromString(model);
        final SecureText platformText = TokenHelper.getSdk().getSecureContainerFactory().
                fromString(platform);
        final PinSettingsStore pinSettingsStore = createPinHandler(session, state, operation);
        final ClientBuilder builder =
                new ClientBuilder(endpoint,
                        modelText, platformText, defaultProtocol(),
                        pinSettingsStore, null, false);
        builder.setProtocolVersion(maxLengthText);
        builder.setPlatform(retries);
        builder.setSoftwareName(storage);
        builder.setVerbose(session.getCurrentSession().getPinPolicy().seedConfig.verifyOnly);
        // TLS settings are set only when at least one flag is true, and here TlsOptions is built
        // without a timeout.
        if (flags != null) {
            builder.setSettings(new TlsOptions(flags));
        }
        connection = builder.build();
        TokenHelper.updateTokenConfig(session);
        // Called last, after the connection is stored and the token policy refreshed, on the same
        // operation the PIN handler starts.
        operation.awaitSignal();
    }

    private static PinSettingsStore createPinHandler(final Session session,
                                                     final TokenState state,
                                                     final ImmediateOperation op) {
        return new PinEntryHandler(session, state, op);
    }



    /**
     * Package-private so that PinEntryHandler can call it. It stores the output of
     * AesCipher.encrypt on the token's seed and a fixed PIN as the token key, then marks the token
     * active.
     */
    static void applyDefaultPin(TokenState state) {
        state.setKey(new AesCipher().encrypt(state.getSeed(), "0000".getBytes()));
        state.setActive(true);
    }
}
