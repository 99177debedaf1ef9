/*
 * Computes an HMAC-SHA256 tag of the second byte array keyed by the first, using Bouncy Castle,
 * and rejects null or empty arguments with IllegalArgumentException messages produced by
 * decodeText. The static initializer fills the shared keyTable and keyMask before any call.
 * decodeText reads both fields and maps character pairs through CharCipher's row, column and
 * lookup functions.
 */
package util.codec6;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import util.cipher.CharCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.macs.HMac;

public final class CipherUtil {
	private static char[] keyTable;
	private static char keyMask;

	static {
		// Must run before decodeText, which reads keyTable and keyMask.
		initConstants();
	}

	// keys the MAC with the first array and returns the MAC of the second; both must be non-empty
	public static byte[] transform(byte[] clear, byte[] crypt) throws InvalidKeyException, NoSuchAlgorithmException {
		if (clear == null || clear.length == 0) {
			throw new IllegalArgumentException(decodeText(
					"",
					11, (byte) 119).intern());
		}

		if (crypt == null || crypt.length == 0) {
			throw new IllegalArgumentException(decodeText(
					"",
					12, (byte) 67).intern());
		}

		Digest factory = new SHA256Digest();
		HMac blockCipher = new HMac(factory);

		blockCipher.init(new KeyParameter(clear, 0, clear.length));
		blockCipher.update(crypt, 0, crypt.length);

		// The buffer is sized from the digest, 32 bytes for SHA-256; doFinal fills it and resets
		// the MAC.
		byte[] newClear = new byte[factory.getDigestSize()];
		blockCipher.doFinal(newClear, 0);
		return newClear;
	}

	static void initConstants() {
		keyMask = 0x4;
		keyTable = "".toCharArray();
	}

	// decodes character pairs through the key table; equal pairs and an odd last character are only shifted by mask
	private static String decodeText(String enc, int key, byte mask) {
		char[] buffer = enc != null ? enc.toCharArray() : null;
		final char[] map = CipherUtil.keyTable;
		final char cmask = CipherUtil.keyMask;
		// The key argument sets the output length; for example, key 11 gives 11 chars, with index
		// 10 shifted alone and the loop covering pairs 0 to 9.
		char[] out = new char[key];
		if ((key % 2) != 0) {
			key--;
			out[key] = (char) (buffer[key] - mask);
		}

		for (int i = 0; i < key; i += 2) {
			char ch1 = buffer[i];
			char ch2 = buffer[i + 1];
			if (ch1 == ch2) {
				out[i] = (char) (ch1 - mask);
				out[i + 1] = (char) (ch2 - mask);
			} else {

				int row1 = CharCipher.getRow(ch1, cmask);
				int col1 = CharCipher.getCol(ch1, cmask);
				int row2 = CharCipher.getRow(ch2, cmask);
				int col2 = CharCipher.getCol(ch2, cmask);
				// Same column: each char takes the table entry one row on, via next, in its own
				// column.
				if (col1 == col2) {
					int next1 = CharCipher.next(row1, cmask);
					int next2 = CharCipher.next(row2, cmask);
					int k11 = CharCipher.lookup(next1, col1, cmask);
					int k12 = CharCipher.lookup(next2, col2, cmask);
					out[i] = map[k11];
					out[i + 1] = map[k12];
				} else {
					// Same row: each char takes the entry one column on, in its own row.
					if (row1 == row2) {
						int next1 = CharCipher.next(col1, cmask);
						int next2 = CharCipher.next(col2, cmask);
						int k11 = CharCipher.lookup(row1, next1, cmask);
						int k12 = CharCipher.lookup(row2, next2, cmask);
						out[i] = map[k11];
						out[i + 1] = map[k12];
					} else {
						// Different row and column: the columns are swapped, so each char takes
						// the entry at its own row and the other char's column.
						int k11 = CharCipher.lookup(row1, col2, cmask);
						int k12 = CharCipher.lookup(row2, col1, cmask);
						out[i] = map[k11];
						out[i + 1] = map[k12];
					}

				}
			}
		}
		return new String(out);
	}

}
