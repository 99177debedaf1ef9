/*
 * Derives keys with PBKDF2 over SHA-256 through Bouncy Castle, and computes an HMAC and a message
 * digest through the JCA. Every error message and algorithm name is rebuilt at run time by
 * decodeString. decodeString reads the static key fields that initFields sets and advances two
 * shared counters, so the static initializer must run before any helper. Failures reach callers as
 * CryptoException, thrown directly, wrapped, or rethrown unchecked.
 */
package util.crypto10;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.digests.SHA256Digest;
import util.security.ByteUtils;
import util.crypto12.CryptoException;
import util.shuffle.ArrayShuffler;

public final class CipherUtil
{
	private static long xorKey;
	private static int shiftKey;

	private static char charKey;

	// Rolling counters advanced while string constants are rebuilt
	private static int cursor;
	private static int cursorNext;

	static
	{
		// initFields runs first so that charKey is set before any string is rebuilt.
		initFields();
		cursor = 0;
		cursorNext = 1;
	}

	public static byte[] crypt(byte[] bArr, byte[] bArr2, int i, int i2)
	{
		return runCipher(bArr, bArr2, i, i2);
	}

	/**
	 * data is the PBKDF2 password and key is the salt. mode becomes the iteration count and pad
	 * the derived key size in bits, so a pad of 256 returns 32 bytes.
	 */
	private static byte[] runCipher(byte[] data, byte[] key, int mode, int pad)
	{
		try
		{
			if (ByteUtils.isEmpty(data))
			{
				throw new CryptoException(decodeString('\0',
						"",
						"\0\0\0\0", "", 0).intern());
			}

			if (ByteUtils.isEmpty(key))
			{
				throw new CryptoException(decodeString('\0',
						"",
						"\0\0\0\0", "", 0).intern());
			}

			final PKCS5S2ParametersGenerator p = new PKCS5S2ParametersGenerator(new SHA256Digest());
			p.init(data, key, mode);
			return ((KeyParameter) p.generateDerivedParameters(pad)).getKey();
		}
		catch (Throwable t)
		{
			// Checked exceptions such as CryptoException leave this method without being declared
			// or wrapped.
			throw sneakyThrow(t);
		}
	}

	public static byte[] hmac(byte[] key, int offset, int length, byte[] data) throws CryptoException {
		try {
			// Only the length bytes of key starting at offset form the secret.
			SecretKeySpec keySpec = new SecretKeySpec(key, offset, length,
					decodeString('\0', "", "\0\0\0\0",
					"", 0).intern());
			Mac mac = Mac.getInstance(decodeString('\0', "",
					"\0\0\0\0", "", 0).intern());
			mac.init(keySpec);
			return mac.doFinal(data);
		} catch (Exception ex) {
			throw wrapError(ex,
					decodeString('\u8ef3',
					"",
					"\0\0\0\0", "", 1975913530).intern());
		}
	}

	// Rebuilds a string constant from its data, step and key parts
	private static String decodeString(char keyChar, String data, String stepSeed, String keySeed, int mixedOffset)
	{
		char[] keyChars = null;
		boolean keyRollOdd = false;
		if (keySeed != null)
		{
			keyChars = keySeed.toCharArray();
			// Trace from the initial state cursorNext=1: roll 74 gives cursor=74, which is even,
			// so the step branch computes 147, giving cursorNext=19. That is odd, so cursor
			// becomes 8, and the data step then sets cursorNext to 95.
			int roll = cursorNext + 73;
			cursor = roll % 128;
			keyRollOdd = roll % 2 != 0;
		}

		char[] stepChars = null;
		if (stepSeed != null)
		{
			boolean advanceStepRoll = keyRollOdd;
			if (!keyRollOdd)
			{
				int roll = cursor + 73;
				cursorNext = roll % 128;
				advanceStepRoll = roll % 2 != 0;
			}
			stepChars = stepSeed.toCharArray();
			if (advanceStepRoll)
			{
				int roll = cursorNext + 117;
				cursor = roll % 128;
			}
		}

		char[] dataChars = null;
		if (data != null)
		{
			dataChars = data.toCharArray();
			int roll = cursor + 87;
			cursorNext = roll % 128;
		}

		// All three seeds must be non-null. The key seed needs at least four chars and the step
		// seed at least three.
		char[] keyState = keyChars.clone();
		char[] stepState = stepChars.clone();
		keyState[0] ^= keyChar;
		stepState[2] += (char) mixedOffset;
		int length = dataChars.length;
		char[] decoded = new char[length];
		for (int i = 0; i < length; i++)
		{
			ArrayShuffler.shuffle(keyState, stepState, i);
			// Index 0 reads keyState[3] and index 1 reads keyState[0], each after the shuffler has
			// updated the state for that index.
			decoded[i] = (char) (int) (dataChars[i] ^ keyState[(i + 3) % 4] ^ xorKey ^ shiftKey ^ charKey);
		}
		return new String(decoded);
	}

	public static byte[] hash(byte[] data) throws CryptoException
	{
		try
		{
			return digest(data,
					decodeString('\0', "", "\0\0\0\0", "",
					1040468396).intern());
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw wrapError(ex,
					decodeString('\u8ef3',
					"",
					"\0\0\0\0", "", 1975913530).intern());
		}
	}

	private static byte[] digest(byte[] data, String algorithm) throws NoSuchAlgorithmException, CryptoException
	{
		if (data == null || data.length <= 0)
		{
			throw new CryptoException(decodeString('\0',
					"",
					"\0\0\0\0", "", 0).intern());
		}
		if (algorithm == null || algorithm.length() <= 0)
		{
			throw new CryptoException(decodeString('\0',
					"",
					"\0\0\0\0", "", 0).intern());
		}
		// An unknown algorithm throws NoSuchAlgorithmException, which hash converts into a
		// CryptoException.
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(data);
		return md.digest();
	}

	private static CryptoException wrapError(Exception e, String message)
	{
		// Only the message is kept, and e is not attached as the cause.
		return new CryptoException(message);
	}

	static void initFields()
	{
		charKey = '\uc786';
		xorKey = 0L;
		shiftKey = 0;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// At the call site T is inferred as an unchecked type, so the cast passes and the original
		// throwable propagates.
		throw (T) thrown;
	}
}
