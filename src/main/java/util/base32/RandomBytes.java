/*
 * Returns n random bytes from a SecureRandom whose algorithm name is produced by decode, as are
 * the class and method names used to fill the buffer. decode depends on the four key characters,
 * which the static initializer sets before any call. Any failure is rethrown unchanged through
 * sneakyThrow.
 */
package util.base32;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import util.cipher.CharMixer;

public class RandomBytes {

	private static char
		firstKey,
		thirdKey,
		secondKey,
		fourthKey;

	static {
		initKeys();
	}

	private static String decode(String obfuscated) {
		char[] source = obfuscated.toCharArray();
		char[] result = new char[source.length];
		char[] pair = new char[2];

		// Characters are decoded two at a time.
		for (int i = 0; i < source.length; i += 2) {
			pair[0] = source[i];
			pair[1] = source[i + 1];
			// Both characters are rewritten together in place by CharMixer.mix, so source must
			// have an even length.
			CharMixer.mix(pair, firstKey, secondKey, thirdKey, fourthKey);
			result[i] = pair[0];
			result[i + 1] = pair[1];
		}

		// The first decoded character holds the length of the text that follows.
		return new String(result, 1, result[0]);
	}

	static void initKeys() {
		secondKey = '\uff81';
		thirdKey = '\ud901';
		firstKey = '\u2562';
		fourthKey = '\uc5af';
	}

	public static byte[] randomBytes(int n) throws NoSuchAlgorithmException {
		try {
			SecureRandom.getSeed(n);
			SecureRandom random = SecureRandom.getInstance(decode("").intern());

			byte[] b = new byte[n];

			// The buffer is filled through a reflectively resolved method.
			try {
				Object[] arguments = new Object[] {b};
				Class.forName(decode("").intern())
						.getMethod(decode("").intern(), byte[].class)
						.invoke(random, arguments);
				return b;
			} catch (Throwable e) {
				// Reflection wraps exceptions from the invoked method, and getCause unwraps them
				// for the outer handler.
				throw e.getCause();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The unchecked cast lets a checked Throwable escape undeclared. The return type only lets
	 * callers write throw sneakyThrow(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
