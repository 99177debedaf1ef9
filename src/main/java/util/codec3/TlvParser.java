package util.codec3;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import util.base32.HexCodec;

/**
 * Simple TLV (Tag-Length-Value) parser utility.
 * Parses hex-encoded TLV data into a Vector of TlvEntry objects
 * and joins entry values back into a byte array.
 */
public final class TlvParser {

	/**
	 * Consumes one entry from the front of the hex string and returns the rest. Short input throws
	 * IllegalArgumentException.
	 */
	private static String parseEntry(Vector entries, String hex, boolean isNested) {
	int advance;

	// a first tag byte whose low five bits are all set starts a two-byte tag
	requireHex(hex, 2);
	int first = Integer.parseInt(hex.substring(0, 2), 16);

	if ((first & 0x1F) != 31) {
		advance = 2;
	} else {
		advance = 4;
	}

	requireHex(hex, advance);
	int tag = Integer.parseInt(hex.substring(0, advance), 16);
	hex = hex.substring(advance);

	requireHex(hex, 2);
	// Short form gives a length from 0 to 127 bytes.
	int desired = Integer.parseInt(hex.substring(0, 2), 16);
	hex = hex.substring(2);

	// long form: the low seven bits give the number of length bytes
	if ((desired & 0x80) != 0) {
		int n_bytes = desired & 127;
		// At most seven bytes keeps the value within Long.parseLong's positive range. For example,
		// 82 01 00 gives a length of 256.
		if (n_bytes == 0 || n_bytes > 7) {
			throw new IllegalArgumentException("Invalid TLV length field");
		}
		requireHex(hex, n_bytes * 2);
		long parsed = Long.parseLong(hex.substring(0, n_bytes * 2), 16);
		// Capping here stops the int cast from going negative.
		if (parsed > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Invalid TLV length field");
		}
		desired = (int) parsed;
		hex = hex.substring(n_bytes * 2);
	}

	// Stays null when isNested is false. concatenateValues reads its length, so such tags need a
	// replacement in requestedTags.
	byte[] value = null;
	// without isNested the value stays in place, so the next entry is read from it
	if (isNested) {
		// Checking in bytes first means desired * 2 cannot overflow before the substring.
		if (desired > hex.length() / 2) {
			throw new IllegalArgumentException("Truncated TLV data");
		}
		value = HexCodec.fromHexString(hex.substring(0, desired * 2));
		hex = hex.substring(desired * 2);
	}

	entries.addElement(new TlvEntry(tag, desired, value));

	return hex;
}

	private static void requireHex(String hex, int count) {
	if (hex.length() < count) {
		throw new IllegalArgumentException("Truncated TLV data");
	}
}


	/**
 * Parses hex-encoded TLV data into a collection of TlvEntry objects.
 *
 * @param allBytes TLV data
 * @param isNested  true to read each value and continue after it; false to leave the value
 *                  unread and continue parsing inside it
 * @return List of parsed TlvEntry objects
 */
public static Vector parseTlvs(byte[] allBytes, boolean isNested) {
	Vector entries = new Vector();
	String hex = HexCodec.toHexString(allBytes);

	// Empty input returns an empty Vector.
	while (hex.length() > 0) {
		hex = parseEntry(entries, hex, isNested);
	}
	return entries;
}



    /**
 * Concatenates the values of all entries, in order. An entry whose tag is in
 * requestedTags contributes the mapped value instead of its own.
 * Throws an exception if a value's length differs from the entry's length.
 *
 * @param tlvParams   collection of parsed TLV entries.
 * @param requestedTags replacement values by tag.
 * @return Concatenated TLV values.
 * @throws IllegalArgumentException if any tag has mismatched value length.
 */
public static byte[] concatenateValues(Vector tlvParams, Hashtable requestedTags) {
    String tlvHexString = "";
    StringBuffer paramsString = new StringBuffer();
    byte[] paramValue;

    Enumeration enumerator = tlvParams.elements();

    while (enumerator.hasMoreElements()) {
        TlvEntry entry = (TlvEntry) enumerator.nextElement();
        // The int tag is autoboxed, so keys must be Integer to match.
        paramValue = (byte[]) requestedTags.get(entry.getTag());
        if (paramValue == null) {
            paramValue = entry.getValue();
        }
        // A replacement must be exactly the entry's declared length.
        if (paramValue.length != entry.getLength())
		{
			 throw new IllegalArgumentException(
				"Invalid TLV tag length for tag:" + Integer.toHexString(entry.getTag()));
		}
        paramsString.append(HexCodec.toHexString(paramValue));
        tlvHexString = paramsString.toString();
    }
    return HexCodec.fromHexString(tlvHexString);
}


    /**
 * Represents a single parsed TLV entry (Tag, Length, Value).
 */
public static class TlvEntry {
	private int tag;
	private int length;
	private byte[] value;

	TlvEntry(int tag, int length, byte[] value) {
		this.tag = tag;
		this.length = length;
		this.value = value;
	}

	public int getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public byte[] getValue() {
		return value;
	}

}
}
