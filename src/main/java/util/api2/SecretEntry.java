package util.api2;

import java.util.Arrays;

import app.auth.SecureText;

/**
 * A named alias of the {@link Vault}: its password and whether it is logged in.
 */
public class SecretEntry {
	private final String name;
	private byte[] password;
	boolean loggedIn;

	SecretEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasPassword() {
		return password != null;
	}

	void setPassword(SecureText secret) {
		password = secret == null ? null : secret.toByteArray();
	}

	boolean matches(SecureText secret) {
		return password == null || (secret != null && Arrays.equals(password, secret.toByteArray()));
	}
}
