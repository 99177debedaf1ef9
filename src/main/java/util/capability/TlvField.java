package util.capability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import app.auth.FieldDefinition;
import app.auth.FormattedRuntimeException;
import app.auth.SecureText;

public abstract class TlvField implements FieldDefinition {
	private static char[] stringTable;
	private static long stringKey;
	private int tag;
	private String name;

	static {
		init();
	}

	public TlvField(int tag, String description) {
		this.tag = tag;
		this.name = description;
	}

	static void init() {
		stringKey = 6177906303554638632L;
		stringTable = new char[]{};
	}

	@Override
	public String getDescription() {
		return name + ", tag: " + tag;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getTag() {
		return tag;
	}

	@Override
	public final String toString() {
		return getDescription();
	}

	/**
	 * Encode the value of this field.
	 * @param data value to encode.
	 * @return byte[]
	 * @throws UnsupportedEncodingException if the string encoding failed.
	 */
	public abstract byte[] encodeValue(SecureText data) throws UnsupportedEncodingException;

	protected byte[] encodeWithHeader(byte[] data) {
		int sizeToStore = data.length;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Encode tag (1 or 2 byte)
		if (tag <= 255) {
			// Encode tag in 1 byte
			baos.write((byte) (tag & 0xFF));
		} else {
			// Encode tag in 2 bytes
			baos.write((byte) (tag >> 8));
			baos.write((byte) (tag & 0xFF));
		}

		// Encode length bytes
		if (sizeToStore <= 127) {
			// Encode in 1 byte
			baos.write((byte) (sizeToStore & 0xFF));
		} else {
			// Encode in more bytes
			final int bytesNeeded =
				(int) Math.ceil(Math.log(sizeToStore + 1) / (Math.log(2) * 8));

			// Mark the write of the actual bytes needed.
			baos.write((byte) (bytesNeeded | 0x80));

			// Write the actual bytes
			for (int i = bytesNeeded - 1; i >= 0; i--) {
				baos.write((byte) ((sizeToStore >> (i * 8)) & 0xFF));
			}
		}

		// Write the data themself. 
		try {
			baos.write(data);
		} catch (IOException e) {
			throw new FormattedRuntimeException(e, decodeString(0, '\0', 20).intern());
		}

		return baos.toByteArray();
	}

		// Decodes a string from the character table, starting at the given offset.
		private static String decodeString(int offset, char mask, int len) {
			char[] buffer = new char[len];
			int i = 0;
			while (i < len) {
				buffer[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ mask);
				i++;
			}
			return new String(buffer);
		}
}
