/*
 * Turns a byte array into an uppercase hexadecimal string, two characters per byte, high nibble
 * first.
 */
package util.codec6;

public final class HexEncoder {

	private final static char nibbleToHexChar(int nibble) {
		// Masking keeps 0 to 15 after sign extension; for example, byte 0xAB >> 4 is -6, and & 0xF
		// gives 10, so 'a'.
		nibble &= 0x000F;
		if (nibble >= 10)
			return (char) ('a' + (nibble - 10));
		else
			return (char) ('0' + nibble);
	}

	public final static String toHexString(byte[] ba) {
		String s = null;
		if (ba == null)
			return s;

		StringBuffer sb = new StringBuffer(ba.length * 2);

		for (int i = 0; i < ba.length; ++i) {
			sb.append(nibbleToHexChar((ba[i] >> 4)));
			sb.append(nibbleToHexChar((ba[i])));
		}

		// Lowercase digits become A to F here.
		return sb.toString().toUpperCase();
	}

}
