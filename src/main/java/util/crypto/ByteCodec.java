package util.crypto;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import util.cipher.CharMixer;
import util.base32.HexCodec;

/**
 * Contains byte handling methods.
 */
public final class ByteCodec {

	// keys used by decodeText, set once by initCharKeys()
	static private char charKeyA;
	static private char charKeyB;
	static private char charKeyC;
	static private char charKeyD;

	static {
		initCharKeys();
	}

	// static byte handling methods

	/**
	 * This method clears the contents of a StringBuffer
	 * 
	 * @param buf
	 *            this StringBuffer to clear.
	 */
	public static void clearBuffer(StringBuffer buf) {
		buf.delete(0, buf.length());
	}

	/**
	 * This method is used to compare two byte arrays.
	 * 
	 * @param first
	 *            the first byte array to compare.
	 * @param second
	 *            the second byte array to compare.
	 * @return {@code true} if given byte arrays are equal, {@code false} otherwise.
	 */
	public static boolean bytesEqual(byte[] first, byte[] second) {
		if (first.length != second.length) {
			return false;
		}

		boolean returnValue = true;
		// every byte is visited, also after a mismatch
		for (int i = 0; i < first.length; i++) {
			if (first[i] != second[i]) {
				returnValue = false;
			}
		}

		return returnValue;
	}

	/**
	 * Converts a given String {@code toConvert} to {@link BigInteger}, then transforms that to byte array
	 * and returns it.
	 * 
	 * @param toConvert
	 *            a String to be converted to byte array.
	 * @return a byte array representing the given String.
	 */
	public static byte[] toBytes(String toConvert) {
		byte[] converted;
		BigInteger num = new BigInteger(toConvert.equals("") ? decodeText("").intern() : toConvert, 10);
		if (num.equals(BigInteger.ZERO)) {
			return new byte[] { (byte) 0 };
		}
		String hex = num.toString(16);
		converted = (hex.length() % 2) == 0 ? HexCodec.fromHexString(hex) : HexCodec
				.fromHexString(hex + decodeText("").intern());

		return converted;
	}

	/**
	 * Converts a given String {@code toPad} to String with length {@code padLen}, with the char {@code c}
	 * as left padding.
	 * 
	 * @param toPad
	 *            String to pad.
	 * @param padLen
	 *            desired String length.
	 * @param c
	 *            char to add as left padding.
	 * @return the padded String.
	 */
	public static String padLeft(String toPad, int padLen, char c) {
		StringBuffer buf = new StringBuffer(toPad);
		while (buf.length() < padLen) {
			buf.insert(0, c);
		}
		return buf.toString();
	}

	/**
	 * Converts a given String {@code toConvert} to BigInteger and returns it's byte array
	 * representation.
	 * 
	 * @param toConvert
	 *            the string to convert.
	 * 
	 * @return a byte array representation of given String.
	 */
	public static byte[] trimmedToBytes(String toConvert) {
		BigInteger num = new BigInteger(toConvert.trim().equals("") ? decodeText("").intern() : toConvert, 10);
		if (num.equals(BigInteger.ZERO)) {
			return new byte[] { (byte) 0 };
		}
		String hex = num.toString(16);
		return (hex.length() % 2) == 0 ? HexCodec.fromHexString(hex)
				: HexCodec.fromHexString(decodeText("").intern() + hex);
	}

	/**
	 * Converts a given String into a Character ArrayList, dropping duplicate chars.
	 * 
	 * @param value
	 *            the String to convert.
	 * @return ArrayList containing the distinct chars of value.
	 * @throws IllegalArgumentException
	 *             if value is null or empty.
	 */
	public static ArrayList<Character> toCharList(String value) {
		if (value == null || value.length() <= 0) {
			throw new IllegalArgumentException(decodeText("").intern());
		}

		ArrayList<Character> returnList = new ArrayList<Character>();
		value = removeDuplicateChars(value);
		for (int i = 0; i < value.length(); i++) {
			returnList.add(i, value.toCharArray()[i]);
		}
		return returnList;
	}

	/**
	 * Check if value length is within given range (inclusive) and all its chars are digits 0-9.
	 * 
	 * @param value
	 *            the String to check.
	 * @param min
	 *            min length (inclusive).
	 * @param max
	 *            max length (inclusive).
	 * @throws IllegalArgumentException
	 *             if value is null, its length is less than min or greater than max, or it holds a
	 *             char that is not a digit.
	 */
	public static void checkRange(String value, int min, int max) {
		boolean notValid = true;
		if (value != null) {
			int length = value.length();
			if (length >= min && length <= max) {
				notValid = false;
				for (int i = 0; i < length; i++) {
					char c = value.charAt(i);
					if (c < '0' || c > '9') {
						notValid = true;
						break;
					}
				}
			}
		}

		if (notValid) {
			throw new IllegalArgumentException(decodeText("").intern());
		}
	}

	/**
	 * check if each of given chars is alphanumeric, 0-9 or a-zA-Z.
	 * 
	 * @param value
	 *            the object to check.
	 * @return {@code true} if all chars are alphanumeric, {@code false} otherwise.
	 */
	public static boolean isAlphanumeric(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);

			// check if is digit
			if (c < '0' || c > '9') {

				if (c < 'A' || c > 'Z') {
					if (c < 'a' || c > 'z') {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * check if each of given bytes is alphanumeric, 0-9 or a-zA-Z.
	 * 
	 * @param value
	 *            the object to check.
	 * @return {@code true} if all bytes are alphanumeric, {@code false} otherwise.
	 */
	public static boolean isAlphanumericBytes(byte[] value) {
		for (int i = 0; i < value.length; i++) {
			byte c = value[i];

			// check if is digit
			if (c < 48 || c > 57) {

				if (c < 65 || c > 90) {
					if (c < 97 || c > 122) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Check if each of given byte array is numeric, 0-9.
	 * 
	 * @param value
	 *            the byte array to check.
	 * @return {@code true} if all bytes are numeric, {@code false} otherwise.
	 */
	public static boolean isNumericBytes(byte[] value) {
		for (int i = 0; i < value.length; i++) {
			byte b = value[i];

			if (b < 48) {
				return false;
			}

			if (b > 57) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes duplicate chars from given String.
	 * 
	 * @param toFix
	 *            the String to process.
	 * @return a String with no duplicated chars.
	 */
	public static String removeDuplicateChars(String toFix) {
		toFix = toFix.trim();
		String fixed = "";
		if (!TextUtils.isEmpty(toFix)) {
			for (int i = 0; i < toFix.length(); i++) {
				boolean charDoesntExist = true;
				for (int j = 0; j < fixed.length(); j++) {
					if (toFix.charAt(i) == fixed.charAt(j)) {
						charDoesntExist = false;
						break;
					}
				}

				if (charDoesntExist) {
					fixed = fixed.concat(String.valueOf(toFix.charAt(i))).trim();
				}
			}
		}
		return fixed;
	}

	/**
	 * Generate a byte array from given int List.
	 * 
	 * @param integers
	 *            the list to convert.
	 * @return a byte array contains same values as given List.
	 */
	public static byte[] toByteArray(List<Integer> integers) {
		byte[] result = new byte[integers.size()];
		for (int i = 0; i < integers.size(); i++) {
			result[i] = integers.get(i).byteValue();
		}
		return result;
	}

	/**
	 * Left-pads a hex {@code String} with '0' to a given length and converts it to bytes.
	 * 
	 * @param toConvert
	 *            the string to convert.
	 * @param padLen
	 *            desired string length before conversion.
	 * @return bytes array generated from the padded string.
	 */
	public static byte[] toBytesPadded(String toConvert, int padLen) {
		if (toConvert.length() > padLen) {
			throw new IllegalArgumentException(decodeText("").intern());
		}

		return HexCodec.fromHexString(padLeft(toConvert, padLen, '0'));
	}

	// encoding inner methods

	static void initCharKeys() {
		charKeyD = '\u37d6';
		charKeyA = '\u5986';
		charKeyC = '\u7271';
		charKeyB = '\u70d2';
	}

	/**
	 * This method is used to decode contents.
	 *
	 * Decodes contents two chars at a time using the {@code charKeyX} variables as key; the first
	 * decoded char holds the length of the result.
	 *
	 * @param input
	 *            parameter to be decoded.
	 * @return decoded parameter.
	 */
	static private String decodeText(String input) {
		char[] encoded = input.toCharArray();
		char[] decoded = new char[encoded.length];
		char[] charBuffer = new char[2];
		for (int i = 0; i < encoded.length; i += 2) {
			charBuffer[0] = encoded[i];
			charBuffer[1] = encoded[i + 1];
			CharMixer.mix(charBuffer, charKeyC, charKeyD, charKeyA, charKeyB);
			decoded[i] = charBuffer[0];
			decoded[i + 1] = charBuffer[1];
		}
		return new String(decoded, 1, decoded[0]);
	}
}
