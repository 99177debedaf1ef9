package util.api2;

/**
 * A record of the {@link Vault}; {@link #getSecret()} names the alias that protects it.
 */
public class SecureChannel {
	private final String name;
	String alias;
	app.auth.BinaryData data;

	SecureChannel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSecret() {
		return alias;
	}
}
