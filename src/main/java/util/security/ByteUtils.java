package util.security;

import java.security.SecureRandom;
import java.util.ArrayList;

import util.cipher.CharMixer;

/**
 * Convenience routines for handling data stored in byte arrays.
 */
public final class ByteUtils {
	private static char key0;
	private static char key1;
	private static char key2;
	private static char key3;
	private static int tempCounter;
	private static int tempState;

	static {
		initConstants();
		tempCounter = 0;
		tempState = 1;
	}
	/**
	 * Overwrites the specified byte arrays.
	 * 
	 * @param input one or more byte arrays whose values are to be wiped.
	 */
	public static void wipeAll(final byte[]... input) {
		for (int i = 0; i < input.length; i++) {
			ByteUtils.wipe(input[i]);
		}
	}

	/**
	 * Overwrites a byte array.
	 * 
	 * @param array the byte array to overwrite. If <code>null</code>, then this method does nothing.
	 */
	public static void wipe(final byte[] array) {
		if (array == null)
			return;
		for (int i = 0; i < array.length; i++) {
			array[i] = (byte) 0xff;
		}
	}

	/**
	 * Wipes the contents of the specified character arrays. <code>null</code> arrays are skipped.
	 * 
	 * @param input zero or more arrays to clear.
	 */
	public static void wipeAllChars(final char[]... input) {
		for (final char[] item : input) {
			if (item != null) {
				for (int j = 0; j < item.length; j++) {
					item[j] = 0xff;
				}
			}
		}
	}

	/**
	 * Determines whether the byte array is empty, either null or containing zero elements.
	 * 
	 * @param value the <code>byte</code> array to submit for analysis.
	 * @return <code>true</code> if the array does not contain any elements; <code>false</code> otherwise.
	 */
	public static boolean isEmpty(final byte[] value) {
		return value == null || value.length == 0;
	}

	private static String unscramble(final String input) {
		final char[] sequence = input.toCharArray();
		final char[] decoded = new char[sequence.length];
		int index = 0;
		final char[] pair = new char[2];
		ByteUtils.tempState = (ByteUtils.tempCounter + 3) % 128;
		while (index < sequence.length) {
			pair[0] = sequence[index];
			pair[1] = sequence[index + 1];
			CharMixer.mix(pair, ByteUtils.key0, ByteUtils.key1, ByteUtils.key2, ByteUtils.key3);
			decoded[index] = pair[0];
			decoded[index + 1] = pair[1];
			index += 2;
			ByteUtils.tempState = (ByteUtils.tempCounter + 17) % 128;
		}
		// the first decoded character holds the length of the text
		return new String(decoded, 1, decoded[0]);
	}

	/**
	 * Computes the XOR difference of the two input byte arrays. The arrays must be of equal length and must not be <code>null</code> or empty.
	 * 
	 * @param left one half of the <code>byte</code> array pair to examine.
	 * @param right the other half of the <code>byte</code> array pair to examine.
	 * @return a <code>byte</code> array with length equal to either <code>left</code> or <code>right</code> whose value is the bitwise difference of the arrays.
	 * @throws IllegalArgumentException if either of the supplied arrays is empty or if the arrays do not have the same length.
	 */
	public static byte[] xorBytes(final byte[] left, final byte[] right) {
		if (ByteUtils.isEmpty(left))
			throw new IllegalArgumentException(ByteUtils.unscramble("").intern()); //$NON-NLS-1$
		int step = ByteUtils.tempState + 111;
		ByteUtils.tempCounter = step % 128;
		if (ByteUtils.isEmpty(right)) {
			if (step % 2 == 0) {
				step = ByteUtils.tempCounter + 87;
				ByteUtils.tempState = step % 128;
			}
			throw new IllegalArgumentException(ByteUtils.unscramble("").intern()); //$NON-NLS-1$
		}
		if (left.length != right.length) {
			step = ByteUtils.tempState + 55;
			ByteUtils.tempCounter = step % 128;
			throw new IllegalArgumentException(ByteUtils.unscramble("").intern()); //$NON-NLS-1$
		}
		final byte[] result = new byte[left.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (left[i] ^ right[i]);
		}
		return result;
	}

	/**
	 * Reorders the bytes of a byte array according to the supplied permutation table.
	 * 
	 * @param input the <code>byte</code> array to read from.
	 * @param table the permutation array to apply; element <code>i</code> of the result is taken from <code>input[table[i]]</code>.
	 * @return a new array of the length of <code>input</code> holding the reordered bytes.
	 */
	public static byte[] permute(final byte[] input, final byte[] table) {
		final byte[] output = new byte[input.length];
		for (int index = 0; index < table.length; index++) {
			output[index] = input[table[index]];
		}
		return output;
	}

	/**
	 * Reorders the bytes of a byte array according to the supplied permutation table. The bytes of the input array are placed according to their position in the permutation table.
	 * 
	 * @param input the <code>byte</code> array to read from.
	 * @param table the permutation array to apply; <code>input[i]</code> is placed at <code>table[i]</code> in the result.
	 * @return a new array of the length of <code>input</code> holding the reordered bytes.
	 */
	public static byte[] unpermute(final byte[] input, final byte[] table) {
		final byte[] output = new byte[input.length];
		for (int index = 0; index < table.length; index++) {
			output[table[index]] = input[index];
		}
		return output;
	}

	/**
	 * Scrambles the input array in place.
	 * 
	 * @param input a <code>byte</code> array containing the data to scramble.
	 * @return the <code>input</code> array reordered by random swaps, or a copy of the original contents if a drawn index repeats.
	 */
	public static byte[] shuffle(final byte[] input) {
		final SecureRandom generator = new SecureRandom();
		final ArrayList<String> compatibilityList = new ArrayList<String>();
		final byte[] buffer = input.clone();
		for (int i = 0; i < input.length; i++) {
			final int num = generator.nextInt(input.length);
			if (compatibilityList.contains(num)) {
				return buffer;
			}
			compatibilityList.add(Integer.toString(num));
			final byte temp = input[i];
			input[i] = input[num];
			input[num] = temp;
		}
		return input;
	}

	/**
	 * Builds an identity permutation table where each element is set to its index cast to <code>byte</code>. For example, the resulting table could appear like this { 0, 1, 2, 3, 4, ... }.
	 * 
	 * @param array the byte array to populate.
	 * @return the incoming <code>array</code>.
	 * @throws NullPointerException if <code>array</code> is <code>null</code>.
	 */
	public static byte[] identityPermutation(final byte[] array) {
		for (int i = 0; i < array.length; i++) {
			array[i] = (byte) i;
		}
		return array;
	}

	/**
	 * Converts a byte array to a character array using simple casting.
	 * 
	 * @param input the byte array to transform.
	 * @return a char array containing character values corresponding to the contents of the input byte array.
	 */
	public static char[] toChars(final byte[] input) {
		final char[] result = new char[input.length];
		for (int value = 0; value < result.length; value++)
			result[value] = (char) input[value];
		return result;
	}

	static void initConstants() {
		ByteUtils.key1 = (char) 0xe38b;
		ByteUtils.key2 = (char) 0x30b2;
		ByteUtils.key0 = (char) 0x5edf;
		ByteUtils.key3 = (char) 0x1986;
	}
}
