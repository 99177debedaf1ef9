/*
 * Gathers a signing certificate, provisioning URL, protocol, key label and RSA public key parts,
 * plus optional attributes and TLS options. build packs them into a ProvisioningKey returned as
 * ProvisioningConfiguration.
 */
package app.auth;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class ProvisioningBuilder {

	private SecureText signatureCertificate = null;
	private URL provisioningUrl = null;
	private ProtocolConstants method = null;
	private String keyLabel = null;
	private byte[] exponent = null;
	private byte[] modulus = null;
	/**
	 * Unless setAttributes or setOptions replace them, build uses this empty map and this fresh
	 * TlsOptions.
	 */
	private Map<String,SecureText> parameters = new HashMap<String, SecureText>();
	private TlsOptions config = new TlsOptions();

	public ProvisioningBuilder(SecureText signatureCertificate, URL provisioningUrl, ProtocolConstants method, String keyLabel, RSAPublicKey key) {

		// BigInteger.toByteArray gives big-endian two's-complement bytes, so a value with its top
		// bit set gains a leading zero byte; for example, exponent 65537 becomes {0x01, 0x00,
		// 0x01}. A null key throws NullPointerException here.
		this(signatureCertificate,provisioningUrl,method,keyLabel,key.getPublicExponent().toByteArray(),key.getModulus().toByteArray());

	}

	public ProvisioningBuilder(SecureText signatureCertificate, URL provisioningUrl, ProtocolConstants method, String keyLabel, byte[] exponent, byte[] modulus) {

		this.signatureCertificate = signatureCertificate;
		this.provisioningUrl = provisioningUrl;
		this.method = method;
		this.keyLabel = keyLabel;
		this.exponent = exponent;
		this.modulus = modulus;

	}

	public ProvisioningBuilder setAttributes(Map<String, SecureText> parameters) {
		this.parameters = parameters;
		return this;
	}

	public ProvisioningBuilder setOptions(TlsOptions config) {
		this.config = config;
		return this;
	}

	/**
	 * Each call creates a new ProvisioningKey from the current fields.
	 */
	public ProvisioningConfiguration build() {
		// method must not be null, since build calls method.getVersion(). The arrays, map and
		// options are passed on as they are, and this class makes no copy.
		util.crypto5.ProvisioningKey key = new util.crypto5.ProvisioningKey(signatureCertificate, this.provisioningUrl, this.method.getVersion(), this.keyLabel, this.exponent, this.modulus);
		key.setParameters(parameters);
		key.setConfig(config);
		return key;
	}

}
