package util.crypto5;

import app.auth.ProvisioningConfiguration;
import app.auth.SecureText;
import app.auth.TlsOptions;

import java.net.URL;
import java.util.Map;

/**
 * EPS provisioning settings as ProvisioningBuilder gathers them: registration code, server URL,
 * protocol version, RSA key id, exponent and modulus, extra headers and TLS options.
 */
public class ProvisioningKey implements ProvisioningConfiguration {

    private final SecureText registrationCode;
    private final URL url;
    private final int protocolVersion;
    private final String keyLabel;
    private final byte[] exponent;
    private final byte[] modulus;
    private Map<String, SecureText> parameters;
    private TlsOptions config;

    public ProvisioningKey(SecureText registrationCode, URL url, int protocolVersion, String keyLabel,
                           byte[] exponent, byte[] modulus) {
        this.registrationCode = registrationCode;
        this.url = url;
        this.protocolVersion = protocolVersion;
        this.keyLabel = keyLabel;
        this.exponent = exponent;
        this.modulus = modulus;
    }

    public void setParameters(Map<String, SecureText> parameters) {
        this.parameters = parameters;
    }

    public void setConfig(TlsOptions config) {
        this.config = config;
    }
}
