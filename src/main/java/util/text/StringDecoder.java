/*
 * Joins the given strings into one buffer, converts its hex text to bytes and returns them, with
 * `clearBuffer` called on the buffer on both the success and failure paths. Error text comes from
 * `decode`, which shifts each character by an offset minus the static `key`, then rotates and
 * optionally reverses the result. Any throwable is passed up unchanged through `rethrow`.
 */
package util.text;

import util.crypto.ByteCodec;
import util.base32.HexCodec;

public class StringDecoder {

	/**
	 * Subtracted from every character in `decode`; set by the static initializer before any method
	 * runs.
	 */
	private static int key;

	static {
		initKey();
	}

	static void initKey(){
		key = 197;
	}

	/**
	 * Rejects an empty array or one longer than `buffSize`; the first value is range-checked with
	 * `min`, later ones with `max`.
	 */
	public static byte[] joinToBytes(String[] values, int buffSize,
			final int min, final int max, final int maxChar) {
		try {
			if (values.length == 0 || values.length > buffSize) {
				throw new IllegalArgumentException(decode("", 288, 26, false, 28).intern());
			}
			ByteCodec.checkRange(values[0], min, maxChar);
			StringBuffer buffer = new StringBuffer(values[0]);
			byte[] bytes;
			try {
				for (int index = 1; index < values.length; index++) {
					ByteCodec.checkRange(values[index], max, maxChar);
					buffer.append("");
					buffer.append(values[index]);
				}
				// pad to an even length, then to a multiple of 16
				if ((buffer.length() & 1) > 0) {
					buffer.append("");
				}
				buffer.append("");
				if (buffer.length() % 16 > 0) {
					while (buffer.length() % 16 != 0) {
						buffer.append("");
					}
				}
				bytes = HexCodec.fromHexString(buffer.toString());
			} catch (Throwable e) {
				ByteCodec.clearBuffer(buffer);
				throw e;
			}
			ByteCodec.clearBuffer(buffer);
			return bytes;
		} catch (Throwable e) {
			// Because `rethrow` never returns, this `throw` only satisfies the compiler.
			throw rethrow(e);
		}
	}

	private static String decode(String value, int offset, int size,
			boolean inverse, int skey) {
		// Needs at least `skey` characters in `value`; `skey` fixes the output length.
		char[] chars = value != null ? value.toCharArray() : null;
		char[] result = new char[skey];
		for (int index = 0; index < skey; index++) {
			result[index] = (char) (chars[index] + offset);
			result[index] = (char) (result[index] - key);
		}
		// rotate left by size characters
		if (size > 0) {
			char[] copy = new char[skey];
			System.arraycopy(result, 0, copy, 0, skey);
			// Rotates left: with `skey` 5 and `size` 2, "abcde" becomes "cdeab"; `size` must not
			// exceed `skey`.
			System.arraycopy(copy, 0, result, skey - size, size);
			System.arraycopy(copy, size, result, 0, skey - size);
		}
		if (inverse) {
			char[] reversed = new char[skey];
			for (int index = 0; index < skey; index++) {
				reversed[index] = result[skey - index - 1];
			}
			result = reversed;
		}
		return new String(result);
	}

	// rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable propagates as is.
		throw (T) thrown;
	}

}
