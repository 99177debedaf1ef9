/*
 * Holds one-time code settings (code length, time step value and unit, hash algorithm, start time)
 * and starts them at defaults. Each DcvSettings setter checks its input and throws
 * IllegalArgumentException before changing any field, so a rejected call leaves the previous value
 * in place. The getters return the stored values. Exception messages are built by decodeString
 * from the static charTable.
 */
package util.otp2;

import java.io.UnsupportedEncodingException;

import app.auth.HashAlgorithm;
import app.auth.Collector.TimeUnit2;
import app.auth.DcvSettings;

public class TotpSpec implements DcvSettings {
	
	private static final TimeUnit2 defaultTimeUnit = TimeUnit2.MINUTES;
	private static final HashAlgorithm defaultHashAlgorithm = HashAlgorithm.SHA1;
	
	/**
	 * Default length 3 lies inside the 3 to 4 range that setDcvLength accepts.
	 */
	private int length = 3;
	/**
	 * With the MINUTES default, 20 lies inside the 1 to 59 range that setDcvTimeSetting allows.
	 */
	private int timeValue = 20;
	private TimeUnit2 timeUnit = defaultTimeUnit;
	private HashAlgorithm hashAlgorithm = defaultHashAlgorithm;
	private long startTime = 0; 

	@Override
	public void setDcvHashAlgorithm(final HashAlgorithm hashAlgorithm) throws UnsupportedEncodingException {
		
		if (hashAlgorithm == null)
			throw new IllegalArgumentException(decodeString(new int[]{}, "", false).intern());
		
		this.hashAlgorithm = hashAlgorithm;
	}


	@Override
	public void setDcvLength(final int length) throws UnsupportedEncodingException {

		// Only 3 or 4 pass; for example, 5 is rejected.
		if (length < 3 || length > 4)
			throw new IllegalArgumentException(decodeString(new int[]{}, null, true).intern());

		this.length = length;
	}


	@Override
	public void setDcvStartTime(final long startTime) throws UnsupportedEncodingException {
		
		// Zero is allowed, so the default 0 is valid.
		if (startTime < 0)
			throw new IllegalArgumentException(decodeString(new int[]{}, "", true).intern());
		
		this.startTime = startTime;
	}


	@Override
	public void setDcvTimeSetting(final int timeValue, final TimeUnit2 timeUnit) throws UnsupportedEncodingException {
		
		if (timeUnit == null)
			throw new IllegalArgumentException(decodeString(new int[]{}, "", true).intern());
		
		// The upper bound depends on the unit: 59 for seconds and minutes, 48 for hours; any other
		// unit is rejected. For example, 30 HOURS passes and 60 MINUTES fails.
		final int maxValue;
		if (timeUnit == TimeUnit2.SECONDS)
			maxValue = 59;
		else if (timeUnit == TimeUnit2.MINUTES)
			maxValue = 59;
		else if (timeUnit == TimeUnit2.HOURS)
			maxValue = 48;
		else
			throw new IllegalArgumentException(decodeString(new int[]{}, "", true).intern());

		if (timeValue <= 0 || timeValue > maxValue)
			throw new IllegalArgumentException(decodeString(new int[]{}, null, true).intern());

		// Both fields are set only after every check passes, so unit and value always change
		// together.
		this.timeUnit = timeUnit;
		this.timeValue = timeValue;
	}

	public long getStartTime() {
		return startTime;
	}

	public HashAlgorithm getHashAlgorithm() {
		return hashAlgorithm;
	}

	public TimeUnit2 getTimeUnit() {
		return timeUnit;
	}

	public int getTimeValue() {
		return timeValue;
	}


	public int getLength() {
		return length;
	}
	
	
	private static char[] charTable;

	// static block to fill the character table used by decodeString
	static {
		initCharTable();
	}
	
	static void initCharTable() {
		charTable = new char[]{};
	}

	// spec holds offset into charTable, length, key and rotation
	private static String decodeString(int[] spec, String mask, boolean reverse) throws UnsupportedEncodingException {
		byte[] maskBytes = mask == null ? null : mask.getBytes("");
		// The spec positions 0 to 3 hold offset, length, key and rotation.
		int offset = spec[0];
		int length = spec[1];
		int key = spec[2];
		int rotation = spec[3];
		char[] chars = new char[length];
		System.arraycopy(charTable, offset, chars, 0, length);

		// each char is doubled, the mask bit added and the previous result subtracted
		if (maskBytes != null) {
			char[] decoded = new char[length];
			char previous = 0;
			for (int i = 0; i < length; i++) {
				// Each output depends on the previous output, so the loop must run in order. For
				// example, chars 5 and 7 with mask bytes 1 and 0 give 2*5+1-0=11, then 2*7-11=3.
				if (maskBytes[i] == 1)
					decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
				else
					decoded[i] = (char) ((chars[i] << 1) - previous);
				previous = decoded[i];
			}
			chars = decoded;
		}

		// rotate left by the given amount
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(chars, 0, copy, 0, length);
			// For example, length 5 with rotation 2 turns abcde into cdeab.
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

		// This subtraction runs last, after masking, rotation and reversal; spec[2] is the same
		// value as key.
		if (key > 0) {
			for (int i = 0; i < length; i++) {
				chars[i] = (char) (chars[i] - spec[2]);
			}
		}
		return new String(chars);
	}
}
