/*
 * Holds an error reply as a message: a numeric code, a description, stack trace text, an external
 * reference and a string map of metadata, all five marked for Gson under the names given. The
 * constructor stores its arguments unchanged, and the getters return them. Message type, MIME type
 * and the validation error text are built by decodeString from static key fields that the static
 * block fills through initKeys when the class loads. validateCode is static and is not called by
 * the constructor.
 */
package util.message;

import java.util.HashMap;
import java.util.Map;

import app.auth.OobError;
import util.cipher.CharCipher;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse extends AbstractIpmsMessage implements OobError{

	@SerializedName("errorCode")
	@Expose
	private int errorCode;
	@SerializedName("errorDescription")
	@Expose
	private String errorDescription;
	@SerializedName("errorStackTrace")
	@Expose
	private String errorStackTrace;
	@SerializedName("externalRef")
	@Expose
	private String externalRef;
	@SerializedName("meta")
	@Expose
	protected Map<String,String> meta;

	public ErrorResponse(int errorCode, String errorDescription, String errorStackTrace, 
			String ref, Map<String,String> meta ){
		
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
		this.errorStackTrace = errorStackTrace;
		this.externalRef = ref;
		// The map reference itself is kept, so later changes the caller makes to it show through
		// here.
		this.meta = meta;
	}
	
	// accepted codes are 1000..1003 and everything from 10000 on
	static void validateCode(int code){
		// For example, 999 and 5000 throw, while 1002 and 10000 pass.
		if( code < 1000 ||
				( code > 1003 && code < 10000 ) ){
			throw new IllegalArgumentException( decodeString("", 36, (byte) 72).intern() );
		}
	}

	/**
	 * @return the errorCode
	 */
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the errorDescription
	 */
	@Override
	public String getErrorDescription() {
		return errorDescription;
	}

	/**
	 * @return the errorStackTrace
	 */
	@Override
	public String getErrorStackTrace() {
		return errorStackTrace;
	}

	@Override
	public String getExternalRef() {
		return externalRef;
	}

	@Override
	public void wipe() {
		
	}

	@Override
	public String getMessageType() {
		// The text is rebuilt on each call, and intern makes equal results share one instance.
		return decodeString("", 18, (byte) 50).intern();
	}

	@Override
	public String getMessageMIMEType() {
		return decodeString("", 49, (byte) 52).intern();
	}

	@Override
	public Map<String, String> getMeta() {
		// Created on first use and then kept, so entries added to the returned map persist.
		if( meta == null ){
			meta = new HashMap<String,String>();
		}
		return meta;
	}

	static void initKeys() {
		// decodeString reads these two fields, so they must be set before it runs.
		ErrorResponse.keyChar = (char) 7;
		ErrorResponse.keyChars = new char[] { };
	}

	static {
		// The fields at the end of the class have no initializers, so nothing resets the values
		// set here.
		ErrorResponse.initKeys();
	}

	/**
	 * Decodes a string pairwise over the key table: equal pairs and an odd
	 * trailing character are only shifted back by the key, other pairs are
	 * mapped by their row and column in the table.
	 */
	private static String decodeString(String string, int n, byte key) {

		char[] input = null;
		if (string != null) {
			input = string.toCharArray();
		}

		char[] table = ErrorResponse.keyChars;

		char cipherKey = ErrorResponse.keyChar;

		// The output length is n, not the input length, so the input must hold at least n chars.
		char[] output = new char[n];

		// For n = 5, output[4] comes from input[4] minus key, and the loop then handles the pairs
		// at 0 and 2.
		if (n % 2 != 0) {
			n--;
			output[n] = (char) (input[n] - key);
		}

		if (n > 1) {

			for (int pos = 0; pos < n; pos += 2) {

				char first = input[pos];
				char second = input[pos + 1];

				if (first == second) {

					output[pos] = (char) (first - key);
					output[pos + 1] = (char) (second - key);

				} else {

					int row1 = CharCipher.rowOf(first, cipherKey);
					int column1 = CharCipher.columnOf(first, cipherKey);
					int row2 = CharCipher.rowOf(second, cipherKey);
					int column2 = CharCipher.columnOf(second, cipherKey);

					// Same column: each row moves by CharCipher.shift and the column stays.
					if (column1 == column2) {

						int shiftedRow1 = CharCipher.shift(row1, cipherKey);
						int shiftedRow2 = CharCipher.shift(row2, cipherKey);

						output[pos] = table[CharCipher.cellIndex(shiftedRow1, column1, cipherKey)];
						output[pos + 1] = table[CharCipher.cellIndex(shiftedRow2, column2, cipherKey)];

					} else if (row1 == row2) {

						int shiftedColumn1 = CharCipher.shift(column1, cipherKey);
						int shiftedColumn2 = CharCipher.shift(column2, cipherKey);

						output[pos] = table[CharCipher.cellIndex(row1, shiftedColumn1, cipherKey)];
						output[pos + 1] = table[CharCipher.cellIndex(row2, shiftedColumn2, cipherKey)];

					} else {

						// Otherwise each char takes its own row and the other char's column.
						output[pos] = table[CharCipher.cellIndex(row1, column2, cipherKey)];
						output[pos + 1] = table[CharCipher.cellIndex(row2, column1, cipherKey)];
					}
				}
			}
		}

		return new String(output);

	}

    private static char keyChar;
    private static char[] keyChars;

}
