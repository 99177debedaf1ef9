package util.cipher2;

import java.security.SecureRandom;

/**
 * Holds one {@link SecureRandom} and hands out random bytes and numbers from it.
 */
public class SecureRandomHelper {

	private final SecureRandom random = new SecureRandom();

	public SecureRandom getRandom() {
		return random;
	}

	public byte[] nextBytes(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}

	public int nextInt() {
		return random.nextInt();
	}

	public long nextLong() {
		return random.nextLong();
	}
}
