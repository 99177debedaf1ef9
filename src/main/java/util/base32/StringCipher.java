package util.base32;

import java.io.UnsupportedEncodingException;

public class StringCipher {

	public static String decode(String obfuscated) throws UnsupportedEncodingException {
		if (obfuscated == null || obfuscated.trim().length() == 0) {
			return obfuscated;
		}

		// Weighted sum of the characters, each weighted by its 1-based position.
		int sum = 0;
		for (int i = 0; i < obfuscated.length(); i++) {
			sum += (i + 1) * obfuscated.charAt(i);
		}

		return new String(new char[] {Base32Decoder.decodeChar(sum % 32)});
	}

}
