/*
 * Derives key bytes from a password in the PBKDF2 manner. deriveKey builds a salt and calls
 * deriveBytes, which fills the output with one HMAC chain per block from computeBlock. Each chain
 * is XOR-folded by xorInPlace. A static key table, filled when the class loads, backs
 * decodeString, which turns int arrays into the message text used for the block-limit error.
 */
package util.crypto;

import app.auth.MethodMarker;

import util.cipher.BlockCipher;
import util.codec.CodecUtils;
import util.security.hash.mac.MacAlgorithm;

public final class KeyDeriver {

	/**
	 * Filled by the static initializer and read by decodeString.
	 */
	private static int[] keyTable;

	static {
		initKeyTable();
	}

	private static String decodeString(int[] data, int length) {

		char[] out = new char[4];

		// Each int carries two chars, so the buffer holds twice data.length chars; data.length
		// must be even because each step reads index and index + 1.
		char[] output = new char[(data.length) << 1];
		// Works on a copy, so the shared table is never altered by processBlock.
		int[] workKey = keyTable.clone();
		int index = 0;

		// Each pair of ints holds four chars that are deciphered together
		while (index < data.length) {
			out[0] = (char) (data[index] >>> 16);
			out[1] = (char) data[index];
			out[2] = (char) (data[index + 1] >>> 16);
			out[3] = (char) data[index + 1];

			BlockCipher.processBlock(out, workKey, false);

			output[index << 1] = out[0];
			output[(index << 1) + 1] = out[1];
			output[(index << 1) + 2] = out[2];
			output[(index << 1) + 3] = out[3];

			index += 2;
		}

		// Only the first length chars are kept; any chars beyond that are dropped.
		return new String(output, 0, length);
	}

	private KeyDeriver() {
		/* Prevents instantiation */
	}

	static void initKeyTable() {

		keyTable = new int[] { -1059574054, -1267764665, -1254161283, -1425029134, -2030366619, -669324788,
				1956214834, -1187483551, 1956695615, 341745374, 369415110, -1155072294, 770238305, 463816267,
				-1951613398, 1224155732, -634029368, 925947379 };
	}

	/**
	 * PBKDF2-style derivation: concatenates MAC blocks until the requested length is filled.
	 */
	@MethodMarker
	public static byte[] deriveBytes(MacAlgorithm algorithm, byte[] password, byte[] salt, int iterations,
	int outputLength) {

		final byte[] derivedKey = new byte[outputLength];
		int blockCount = 0;

		// Rounds up: with SHA-1's 20-byte digest and outputLength 45, blockCount becomes 3 and the
		// last block gives 5 bytes; outputLength 0 leaves blockCount 0 and returns an empty array.
		while (algorithm.getDigestLength() * blockCount < outputLength) {
			blockCount++;
		}

		// Bytes taken from the last block
		int len = outputLength - (blockCount - 1) * algorithm.getDigestLength();
		int offset = 0;

		for (int blockInd = 1; blockInd <= blockCount; blockInd++) {
			final byte[] u = computeBlock(algorithm, password, salt, iterations, blockInd);
			if (blockInd == blockCount) {
				System.arraycopy(u, 0, derivedKey, offset, len);
			} else {
				System.arraycopy(u, 0, derivedKey, offset, algorithm.getDigestLength());
				offset += algorithm.getDigestLength();
			}
			CodecUtils.wipe(u);
		}

		return derivedKey;
	}

	@MethodMarker
	private static byte[] computeBlock(MacAlgorithm alg, byte[] password, byte[] salt, int iter, int blockIndex) {

		// Only the low byte of the index is encoded below, so indexes past 255 are rejected.
		if (blockIndex > 255)
			throw new IllegalArgumentException(decodeString(new int[] { 1675030252, -403911068, 971671378,
					2109444749, -1871017703, 35375209, -1858525746, -1240781228, -704737685, -1241979784 }, 18)
					.intern());

		byte[] uBlock = new byte[alg.getDigestLength()];
		byte[] blkBuf = new byte[salt.length + 4];
		byte[] shift = new byte[] { 0, 0, 0, 0 };
		// Block index as the last byte of a big-endian int appended to the salt
		shift[3] = (byte) blockIndex;

		System.arraycopy(salt, 0, blkBuf, 0, salt.length);
		System.arraycopy(shift, 0, blkBuf, salt.length, shift.length);

		int i = 0;
		byte[] u = blkBuf;

		// The first round always runs, even for a non-positive iteration count
		do {
			// The first MAC is over salt plus index; each later one is over the previous output.
			u = CryptoUtils.processWithAlgorithm(alg.getName(), password, u);
			xorInPlace(uBlock, u);
			i++;
		} while (i < iter);

		CodecUtils.wipe(u);
		CodecUtils.wipe(shift);
		CodecUtils.wipe(blkBuf);

		return uBlock;
	}

	protected static void xorInPlace(byte[] a, byte[] b) {

		int i = 0;

		// Walks a's length, so b must be at least as long.
		while (i < a.length) {
			a[i] = (byte) (a[i] ^ b[i]);
			i++;
		}
	}

	private static byte[] buildSalt() {

		byte[] SALT = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// Returns a fresh copy XORed byte by byte with PAD, so each call returns its own array.
		byte[] output = new byte[SALT.length];
		System.arraycopy(SALT, 0, output, 0, SALT.length);

		byte[] PAD = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		xorInPlace(output, PAD);
		return output;
	}

	/**
	 * Derives a 128-bit key from the provided password.
	 *
	 * @param password the raw password bytes
	 * @return a 16-byte key
	 */
	public static byte[] deriveKey(byte[] password) {

		byte[] salt = buildSalt();
		try {
			// HMAC-SHA1's 20-byte digest covers the 16 requested bytes in a single block.
			return deriveBytes(MacAlgorithm.HMAC_SHA1, password, salt, 3, // PBKDF2 iterations
					16);
		} finally {
			// Runs even when derivation throws.
			CodecUtils.wipe(salt);
		}
	}
}
