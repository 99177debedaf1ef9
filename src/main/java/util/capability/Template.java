/*
 * Holds a token profile's id, field definitions and domain set, which are checked once in the
 * constructor and then returned by the getters. createTransactionData passes the whole object to
 * an EntryBuilder, and getDescription builds its text from the id. A static character table, set
 * when the class loads, feeds the private string rebuilder used for the constructor's error
 * message.
 */
package util.capability;

import java.io.UnsupportedEncodingException;
import java.util.EnumSet;
import java.util.List;

import app.auth.FieldDefinition;
import app.auth.OobTemplate;
import app.auth.TokenProfile;

import util.codec.CodecUtils;

public class Template implements TokenProfile {
	private static char[] charTable;
	private int id;
	private List<FieldDefinition> primitives;
	private EnumSet<Domain> domains;

	static {
		initCharTable();
	}

	// Rebuilds a string from the character table; indices hold start, count, key and rotation.
	private static String decodeString(int[] indices, String text, boolean addConst) throws UnsupportedEncodingException {
	Object obj = text;
	if (text != null) {
	obj = text.getBytes("ISO-8859-1");
	}
	// A null text leaves bytes null, so the byte-driven step below is skipped.
	byte[] bytes = (byte[]) obj;
	int length = indices[0];
	int offset1 = indices[1];
	int offset2 = indices[2];
	int len2 = indices[3];
	char[] table = charTable;
	char[] charValues = new char[offset1];
	System.arraycopy(table, length, charValues, 0, offset1);
	if (bytes != null) {
	char[] decoded = new char[offset1];
	char prev = 0;
	// Each char is the table char doubled, plus 1 where its byte is 1, minus the previous output
	// char: table 5, byte 1, previous 3 gives 10+1-3 = 8. bytes must hold at least offset1
	// entries.
	for (int i = 0; i < offset1; i++) {
	if (bytes[i] == 1) {
	decoded[i] = (char) (((charValues[i] << 1) + 1) - prev);
	} else {
	decoded[i] = (char) ((charValues[i] << 1) - prev);
	}
	prev = decoded[i];
	}
	charValues = decoded;
	}
	// Rotates left by len2, so "abcde" with len2 2 becomes "cdeab".
	if (len2 > 0) {
	char[] tempChars = new char[offset1];
	System.arraycopy(charValues, 0, tempChars, 0, offset1);
	System.arraycopy(tempChars, 0, charValues, offset1 - len2, len2);
	System.arraycopy(tempChars, len2, charValues, 0, offset1 - len2);
	}
	if (addConst) {
	// reverse the characters
	char[] reversed = new char[offset1];
	for (int i = 0; i < offset1; i++) {
	reversed[i] = charValues[offset1 - i - 1];
	}
	charValues = reversed;
	}
	// When positive, indices[2] is subtracted from every char.
	if (offset2 > 0) {
	for (int i = 0; i < offset1; i++) {
	charValues[i] = (char) (charValues[i] - indices[2]);
	}
	}
	return new String(charValues);
	}

	public Template(final int id,
	                final List<FieldDefinition> primitives,
	                final EnumSet<Domain> domains) throws UnsupportedEncodingException {
	CodecUtils.checkNotNull(primitives);
	CodecUtils.checkNotNull(domains);
	// Zero is a valid id; only negatives are rejected.
	if (id < 0) {
	throw new IllegalArgumentException(decodeString(new int[]{}, "", false).intern());
	}
	// The given list and set are stored by reference, so the getters return those same objects.
	this.id = id;
	this.primitives = primitives;
	this.domains = domains;
	}

	static void initCharTable() {
	charTable = new char[]{};
	}

	@Override
	public OobTemplate createTransactionData() {
	return new EntryBuilder(this);
	}

	@Override
	public String getDescription() {
	return "Template: id: " + getId();
	}

	@Override
	public EnumSet<Domain> getDomains() {
	return domains;
	}

	@Override
	public int getId() {
	return id;
	}

	@Override
	public List<FieldDefinition> getPrimitives() {
	return primitives;
	}
}
