/*
 * Keeps a piece of text in memory only as alphabet indices XORed with a per-instance random key,
 * and rebuilds the characters on demand. The constructor XORs the indices with the key and clones
 * the alphabet. toChars XORs again with the same key, which restores the indices, then looks each
 * one up in the alphabet. toSecureBytes encodes those characters with the stored charset name, and
 * equals and hashCode both work on those encoded bytes. clear zeroes the ciphertext, key and
 * alphabet in place.
 */
package util.codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import util.cipher2.SecureRandomHelper;

public class SecureText implements Cloneable {

	private static int stringKey;

	private String charsetName = null;

	private byte[] encrypted = null;
	private byte[] key = null;
	private char[] alphabet = null;
	private int length = -1;

	static {
		// Runs once when the class loads, so stringKey is set before any constructor calls decode.
		initStringKey();
	}

	/**
	 * Decodes an embedded string: shifts every char, rotates the result left by
	 * {@code rotation} places and optionally reverses it.
	 */
	private static String decode(final String s, int offset, int rotation, boolean reverse, int length) {
		char[] source = s != null ? s.toCharArray() : null;
		char[] chars = new char[length];
		// Each output char is the source char plus offset minus stringKey, cut to 16 bits, and
		// only the first length chars of s are read.
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (source[i] + offset);
			chars[i] = (char) (chars[i] - stringKey);
		}
		// Rotates left: with length 5 and rotation 2, chars 0..1 move to 3..4 and chars 2..4 move
		// to 0..2, so "abcde" becomes "cdeab".
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(chars, 0, copy, 0, length);
			System.arraycopy(copy, 0, chars, length - rotation, rotation);
			System.arraycopy(copy, rotation, chars, 0, length - rotation);
		}
		if (reverse) {
			char[] reversed = new char[length];
			for (int i = 0; i < length; i++) {
				reversed[i] = chars[length - i - 1];
			}
			chars = reversed;
		}
		return new String(chars);
	}

	/**
	 * The constructors without a key argument pass null, so the main constructor draws a fresh
	 * random key.
	 */
	public SecureText()
	{
		this(null, null, null, false, decode("", 147, 2, true, 5).intern());
	}

	public SecureText(byte[] indices, char[] alphabet, String charsetName)
	{
		this(indices, alphabet, null, false, charsetName);
	}

	public SecureText(byte[] indices, char[] alphabet, boolean wipeInput)
	{
		this(indices, alphabet, null, wipeInput, decode("", 147, 2, true, 5).intern());
	}

	public SecureText(byte[] indices, char[] alphabet, boolean wipeInput, String charsetName)
	{
		this(indices, alphabet, null, wipeInput, charsetName);
	}

	public SecureText(byte[] indices, char[] alphabet, byte[] key, boolean wipeInput, String charsetName)
	{
		if (null == indices) {
			throw new IllegalArgumentException(decode("", 175, 10, true, 23).intern());
		}
		if (null == alphabet) {
			throw new IllegalArgumentException(decode("", 175, 10, true, 23).intern());
		}
		this.charsetName = charsetName;
		this.length = indices.length;
		// a supplied key is only used when it is longer than the data
		if (key != null && key.length > this.length) {
			this.key = key;
		} else {
			// generateKey reads this.length, so length must be assigned first; the new key then
			// has exactly one byte per data byte.
			this.key = generateKey();
		}
		// The indices are XORed before the optional wipe, so zeroing the caller's array does not
		// touch the stored copy.
		this.encrypted = applyKey(indices);
		// Cloned so that later changes to the caller's alphabet do not change this text.
		this.alphabet = (char[]) alphabet.clone();
		if (wipeInput) {
			CodecUtils.wipe(indices);
		}
	}

	/** Maps the decrypted indices to characters of the alphabet. */
	private char[] toChars() {
		if (alphabet == null || alphabet.length < 1) {
			throw new NullPointerException(decode("", 172, 7, false, 20).intern());
		}
		if (encrypted == null || encrypted.length < 1) {
			throw new NullPointerException(decode("", 172, 16, true, 21).intern());
		}
		byte[] indices = decrypt();
		char[] chars = new char[length];
		int maxIndex = alphabet.length - 1;
		for (int i = 0; i < indices.length; i++) {
			// Index bytes are signed, so only alphabet positions 0 to 127 can ever be reached, and
			// a negative byte fails here.
			if (indices[i] > maxIndex || indices[i] < 0) {
				throw new IndexOutOfBoundsException(decode("", 177, 5, false, 17).intern());
			}
			chars[i] = alphabet[indices[i]];
		}
		return chars;
	}

	static void initStringKey() {
		stringKey = 79;
	}

	private byte[] decrypt() {
		if (encrypted != null && encrypted.length > 0) {
			// XOR with the same key undoes itself, so the method that encrypts also decrypts.
			return applyKey(encrypted);
		}
		return null;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		SecureText other = (SecureText) o;
		byte[] bytes = null;
		byte[] otherBytes = null;
		try {
			// Two instances are equal when their text encodes to the same bytes, even if their
			// keys or alphabets differ.
			bytes = toSecureBytes().toByteArray();
			otherBytes = other.toSecureBytes().toByteArray();
			return Arrays.equals(bytes, otherBytes);
		} finally {
			// The finally block zeroes the temporary byte arrays even when encoding throws.
			CodecUtils.wipeAll(new byte[][]{bytes, otherBytes});
		}
	}

	@Override
	public int hashCode() {
		byte[] bytes = null;
		try {
			// Hashes the encoded text that equals compares; an empty text keeps hash 31.
			bytes = encrypted == null ? null : toSecureBytes().toByteArray();
			int hashCode = Arrays.hashCode(bytes);
			return hashCode + 31;
		} finally {
			CodecUtils.wipe(bytes);
		}
	}

	public void clear() {
		CodecUtils.wipe(encrypted);
		CodecUtils.wipe(key);
		CodecUtils.wipeChars(alphabet);
		// The arrays keep their length but hold zeros; length -1 marks the text as cleared.
		length = -1;
	}

	/** XORs the given bytes with the key; returns null for null or empty input. */
	public byte[] applyKey(byte[] data) {
		if (data == null || data.length <= 0) {
			return null;
		}
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Since i stays below data.length, the modulo leaves i unchanged, so the key must be
			// at least as long as the data.
			result[i] = (byte) (data[i] ^ key[i % data.length]);
		}
		return result;
	}

	public SecureText copy() {
		// The ciphertext is decrypted to plain indices, and the new instance XORs them with its
		// own new key.
		return new SecureText(applyKey(encrypted), CodecUtils.copyRange(alphabet, 0, alphabet.length), false, charsetName);
	}

	public byte[] generateKey() {
		SecureRandomHelper random = new SecureRandomHelper();
		// A length of 0 or -1 (after clear) yields an empty key.
		return random.nextBytes(length > 0 ? length : 0);
	}

	public EncodedString toSecureBytes() {
		CharBuffer charBuffer = null;
		ByteBuffer byteBuffer = null;
		try {
			charBuffer = CharBuffer.wrap(toChars());
			byteBuffer = Charset.forName(charsetName).encode(charBuffer);
			// Only the bytes between position and limit are copied, because the backing array can
			// be longer than the encoded output.
			byte[] bytes = CodecUtils.copyRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
			return new EncodedString(bytes, charsetName, false);
		} finally {
			// wipe the intermediate buffers on every path
			if (charBuffer != null) {
				// The backing arrays are filled with zeros first, because clear only resets
				// position and limit.
				Arrays.fill(charBuffer.array(), '\0');
				((Buffer) charBuffer).clear();
			}
			if (byteBuffer != null) {
				Arrays.fill(byteBuffer.array(), (byte) 0);
				((Buffer) byteBuffer).clear();
			}
		}
	}
}
