/*
 * Holds a parser configuration whose name is decoded at runtime, plus a nested Builder that
 * collects an invalid-token policy and builds a TokenConfig from it. decryptString runs XorCipher
 * with the static cipherKey, then unmixes each character after a four-character key block.
 */
package app.auth;

import util.crypto.XorCipher;
import util.secure.TokenConfig;

public class ParserConfig implements ConfigurationNamed {

	/**
	 * Set once by the static initializer, so decryptString always sees it assigned.
	 */
	private static long cipherKey;

	static {
		initCipherKey();
	}

	// The first four decoded characters are a key block that is mixed into the rest and left out of the result.
	private static String decryptString(String encrypted) {
		char[] chars = null;
		if (encrypted != null) {
			chars = encrypted.toCharArray();
		}
		char[] decoded = XorCipher.apply(cipherKey, chars);
		for (int index = 4; index < decoded.length; index++) {
			// Index 5, for example, is XORed with decoded[1] and with 1 * cipherKey, truncated to
			// a char.
			decoded[index] = (char) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * cipherKey);
		}
		return new String(decoded, 4, decoded.length - 4);
	}

	static void initCipherKey() {
		cipherKey = 2519636158797082488L;
	}

	protected ParserConfig() {
	}

	@Override
	public String getConfigurationName() {
		return decryptString("").intern();
	}

	public static class Builder {

		/**
		 * Stays FAIL unless setInvalidTokenPolicy is called.
		 */
		private InvalidTokenPolicy invalidTokenPolicy = InvalidTokenPolicy.FAIL;
		private static int seedA;
		private static int seedB;
		private static int offset;
		private static byte[] byteTable;
		private static short[] shortTable;

		/**
		 * shortTable is never assigned, so decodeChars takes only its byteTable branches.
		 */
		static void initTables() {
			seedA = 1598687694;
			seedB = -1686099805;
			byteTable = new byte[]{};
			offset = 40;
		}

		static {
			initTables();
		}

		// Builds a string from the lookup tables; a length offset that sums to -1 takes the length from the table.
		private static String decodeChars(int tableOffset, int lengthOffset, byte xorMask, int firstChar, short shift) {
			StringBuilder builder = new StringBuilder();
			// The call in setInvalidTokenPolicy gives -14 + 40 = 26 characters.
			int length = lengthOffset + offset;
			boolean lengthFromTable = length == -1;
			if (lengthFromTable) {
				if (byteTable != null) {
					length = (byte) (byteTable[seedA + tableOffset] + offset);
				} else {
					length = (short) (shortTable[seedA + tableOffset] + offset);
				}
			}
			if (length > 0) {
				int index = tableOffset + length - 2 + seedA + (lengthFromTable ? 1 : 0);
				char c = (char) (firstChar + seedB);
				builder.append(c);
				for (int count = 1; count < length; count++) {
					if (byteTable != null) {
						// Each character is the previous one plus a shifted, masked table entry,
						// read backward from index.
						c = (char) (c + ((byte) (byteTable[index--] + shift) ^ xorMask));
					} else {
						c = (char) (c + ((short) (shortTable[index--] + shift) ^ xorMask));
					}
					builder.append(c);
				}
			}
			return builder.toString();
		}

		@FluentSetter
		public Builder setInvalidTokenPolicy(InvalidTokenPolicy policy) {
			// A null policy throws and leaves the current policy in place.
			if (policy == null) {
				throw new IllegalArgumentException(decodeChars(-1598687694, -14, (byte) 0, 1686099887, (short) 21)
						.intern());
			}
			invalidTokenPolicy = policy;
			return this;
		}

		public ParserConfig build() {
			// TokenConfig is used as a ParserConfig here and receives the current policy.
			return new TokenConfig(invalidTokenPolicy);
		}
	}

	public enum InvalidTokenPolicy {
		IGNORE, FAIL, REMOVE_TOKEN, REMOVE_ALL_TOKENS,
	}
}
