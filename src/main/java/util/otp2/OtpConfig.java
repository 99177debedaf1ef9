/*
 * Holds the settings for three groups of one-time-password generation (HOTP, TOTP and OCRA) in
 * protected fields that start at fixed defaults, with setters that range-check their input and
 * getters that return the stored values. Every rejected value raises IllegalArgumentException,
 * with its message built by decryptString from a slice of a static character table. The static
 * initializer fills that table before any instance code runs. setOcraSuite first checks a suite
 * text against the pattern from isValidOcraSuite. It then resets the optional OCRA fields and
 * fills them from the parts of the suite, using the private parse helpers.
 */
package util.otp2;

import app.auth.SecureText;
import app.auth.Collector;
import app.auth.HashAlgorithm;

public class OtpConfig implements Collector, app.auth.BasicSettings {

	/**
	 * decryptString turns slices of this table, chosen by offset and length, into the message and
	 * pattern strings used throughout the class.
	 */
	private static char[] decryptTable;
	private static long decryptMultiplier;

	static {
		initDecryptTable();
	}

	/**
	 * Sets both static fields. The static block calls it, so they are set before any setter or
	 * parser builds a message.
	 */
	static void initDecryptTable() {
		decryptMultiplier = 2424194593090036565L;
		decryptTable = new char[] {};
	}

	// Each character of the table slice is XORed with its index times the multiplier and with the key.
	private static String decryptString(int offset, char key, int length) {
		char[] _result = new char[length];
		for (int i = 0; i < length; i++) {
			// The index term is a long, so the XOR runs in long and the char cast keeps only the
			// low 16 bits. At i = 0 with key 0, the result is the table entry itself.
			_result[i] = (char) (decryptTable[offset + i] ^ i * decryptMultiplier ^ key);
		}
		return new String(_result);
	}

	/**
	 * The input must be exactly four characters. Index 1 picks the format, and indices 2 and 3
	 * give the length: an input of the form xN08 yields NUMERIC and length 8.
	 */
	private void parseChallengeFormat(String suiteParameter) {
		if (suiteParameter == null) {
			throw new IllegalArgumentException(decryptString(423, (char) 0, 22).intern());
		}
		if (suiteParameter.length() != 4) {
			throw new IllegalArgumentException(decryptString(445, (char) 0, 25).intern());
		}
		switch (suiteParameter.charAt(1)) {
		case 'A': {
			ocraChallengeQuestionFormat = ChallengeFormat.ALPHANUMERIC;
			break;
		}
		case 'H': {
			ocraChallengeQuestionFormat = ChallengeFormat.HEXADECIMAL;
			break;
		}
		case 'N': {
			ocraChallengeQuestionFormat = ChallengeFormat.NUMERIC;
			break;
		}
		default: {
			throw new IllegalArgumentException(decryptString(105, (char) 0, 23).intern());
		}
		}
		// A non-digit here throws NumberFormatException, which is itself an
		// IllegalArgumentException. The result is stored without the 4..64 check that
		// setOcraMaximumChallengeQuestionLength applies.
		ocraChallengeQuestionLength = Integer.valueOf(suiteParameter.substring(2));
	}

	private void parsePasswordHash(String suiteParameter) {
		if (suiteParameter == null) {
			throw new IllegalArgumentException(decryptString(423, (char) 0, 22).intern());
		}
		// The length check comes before the comparisons, so input of the wrong size fails with a
		// different message than a well-sized but unknown name.
		if (suiteParameter.length() != 5 && suiteParameter.length() != 7) {
			throw new IllegalArgumentException(decryptString(445, (char) 0, 25).intern());
		}
		// Each candidate is compared for exact equality, and the first match sets the field and
		// returns.
		if (decryptString(470, (char) 0, 5).intern().equals(suiteParameter)) {
			ocraPasswordHashAlgorithm = PasswordHashAlgorithm.PRIMARY;
			return;
		}
		if (decryptString(475, (char) 53107, 7).intern().equals(suiteParameter)) {
			ocraPasswordHashAlgorithm = PasswordHashAlgorithm.SECONDARY;
			return;
		}
		if (decryptString(482, (char) 11510, 7).intern().equals(suiteParameter)) {
			ocraPasswordHashAlgorithm = PasswordHashAlgorithm.TERTIARY;
			return;
		}
		throw new IllegalArgumentException(decryptString(18, (char) 0, 22).intern());
	}

	private void parseTimeStep(String suiteParameter) {
		if (suiteParameter == null) {
			throw new IllegalArgumentException(decryptString(489, (char) 65031, 18).intern());
		}
		// Accepts three or four characters. The last one picks the unit, and the ones between the
		// first and last give the count: a four-character input ending in M with 10 in the middle
		// gives MINUTES and 10.
		if (suiteParameter.length() != 3 && suiteParameter.length() != 4) {
			throw new IllegalArgumentException(decryptString(507, (char) 0, 21).intern());
		}
		switch (suiteParameter.charAt(suiteParameter.length() - 1)) {
		case 'H': {
			ocraTimeUnit = TimeUnit2.HOURS;
			break;
		}
		case 'M': {
			ocraTimeUnit = TimeUnit2.MINUTES;
			break;
		}
		case 'S': {
			ocraTimeUnit = TimeUnit2.SECONDS;
			break;
		}
		default: {
			throw new IllegalArgumentException(decryptString(83, (char) 26779, 22).intern());
		}
		}
		// Unlike setOcraTimeSettings, this count is not checked against a per-unit upper bound or
		// for being positive.
		ocraTimeStepCount = Integer.valueOf(suiteParameter.substring(1,
				suiteParameter.length() - 1));
	}

	@Override
	public void setHotpLength(int len) {
		// Accepts 6 through 10 inclusive. Because the assignment follows the check, a rejected
		// call leaves the previous length in place.
		if (len < 6 || len > 10) {
			throw new IllegalArgumentException(decryptString(0, (char) 53293, 18).intern());
		}
		hotpLength = len;
	}

	@Override
	public void setHotpHashAlgorithm(HashAlgorithm hotpHash) {
		if (hotpHash == null) {
			throw new IllegalArgumentException(decryptString(18, (char) 0, 22).intern());
		}
		hotpHashAlgorithm = hotpHash;
	}

	@Override
	public void setOcraHashAlgorithm(HashAlgorithm ocraHash) {
		if (ocraHash == null) {
			throw new IllegalArgumentException(decryptString(18, (char) 0, 22).intern());
		}
		ocraHashAlgorithm = ocraHash;
	}

	@Override
	public void setTotpLength(int totpLengthParameter) {
		if (totpLengthParameter < 6 || totpLengthParameter > 10) {
			throw new IllegalArgumentException(decryptString(0, (char) 53293, 18).intern());
		}
		totpLength = totpLengthParameter;
	}

	@Override
	public void setTotpHashAlgorithm(HashAlgorithm totpHashParameter) {
		if (totpHashParameter == null) {
			throw new IllegalArgumentException(decryptString(18, (char) 0, 22).intern());
		}
		totpHashAlgorithm = totpHashParameter;
	}

	@Override
	public void setTotpStartTime(long totpStart) {
		// Zero is allowed; only negative start times are rejected.
		if (totpStart < 0L) {
			throw new IllegalArgumentException(decryptString(40, (char) 0, 18).intern());
		}
		totpStartTime = totpStart;
	}

	@Override
	public void setTotpTimestepSize(int totpTimeStepSizeParameter) {
		// Zero and negative sizes are both rejected.
		if (totpTimeStepSizeParameter <= 0) {
			throw new IllegalArgumentException(decryptString(58, (char) 0, 25).intern());
		}
		totpTimestepSize = totpTimeStepSizeParameter;
	}

	@Override
	public void setTotpTimestepType(TimeUnit2 timestep) {
		if (timestep == null) {
			throw new IllegalArgumentException(decryptString(83, (char) 26779, 22).intern());
		}
		totpTimestepType = timestep;
	}

	@Override
	public void setOcraTimeSettings(TimeUnit2 ocraTimeUnit2, int otpTimeSteps, long ocraStart) {
		// Upper bound for the number of time steps depends on the unit; NONE skips all checks.
		int maxTimeSteps;
		if (ocraTimeUnit2 == TimeUnit2.SECONDS) {
			maxTimeSteps = 59;
		} else if (ocraTimeUnit2 == TimeUnit2.MINUTES) {
			maxTimeSteps = 59;
		} else if (ocraTimeUnit2 == TimeUnit2.HOURS) {
			maxTimeSteps = 48;
		} else if (ocraTimeUnit2 == TimeUnit2.NONE) {
			// With NONE, the step count and start time are stored unchecked, even if negative.
			ocraTimeUnit = ocraTimeUnit2;
			ocraTimeStepCount = otpTimeSteps;
			ocraStartTime = ocraStart;
			return;
		} else {
			throw new IllegalArgumentException(decryptString(83, (char) 26779, 22).intern());
		}
		// MINUTES with 30 steps passes. HOURS with 49 steps fails because the bound is 48.
		if (otpTimeSteps <= 0 || otpTimeSteps > maxTimeSteps) {
			throw new IllegalArgumentException(decryptString(58, (char) 0, 25).intern());
		}
		if (ocraStart < 0L) {
			throw new IllegalArgumentException(decryptString(40, (char) 0, 18).intern());
		}
		// All three fields are assigned only after every check passes, so a rejected call changes
		// none of them.
		ocraTimeUnit = ocraTimeUnit2;
		ocraTimeStepCount = otpTimeSteps;
		ocraStartTime = ocraStart;
	}

	@Override
	public void setOcraOtpLength(int ocraOTPLengthParameter) {
		// The allowed range starts at 4, which is wider than the 6..10 range for HOTP and TOTP.
		if (ocraOTPLengthParameter < 4 || ocraOTPLengthParameter > 10) {
			throw new IllegalArgumentException(decryptString(0, (char) 53293, 18).intern());
		}
		ocraOtpLength = ocraOTPLengthParameter;
	}

	@Override
	public void setOcraCounterUsed(boolean counterUsed) {
		ocraCounterUsed = counterUsed;
	}

	@Override
	public void setOcraPasswordHashAlgorithm(PasswordHashAlgorithm passwordHash) {
		if (passwordHash == null) {
			throw new IllegalArgumentException(decryptString(18, (char) 0, 22).intern());
		}
		ocraPasswordHashAlgorithm = passwordHash;
	}

	@Override
	public void setOcraSuite(SecureText ocraSuiteParameter) {
		// The pattern check runs before any field is touched, so an invalid suite leaves the
		// previous settings intact.
		if (!isValidOcraSuite(ocraSuiteParameter)) {
			throw new IllegalArgumentException(decryptString(185, (char) 0, 18).intern());
		}
		// Resets the optional fields, so any data-input part that the suite omits ends as false,
		// NONE, 0 or -1 instead of keeping a value from an earlier call. The challenge format and
		// length are not reset here.
		ocraCounterUsed = false;
		ocraTimeUnit = TimeUnit2.NONE;
		ocraTimeStepCount = 0;
		ocraSessionLength = -1;
		ocraPasswordHashAlgorithm = PasswordHashAlgorithm.NONE;
		String[] parts = ocraSuiteParameter.toString().split("");
		// Entry 3 of the parts selects the hash algorithm, entry 4 the OTP length, and entries
		// from 5 on are scanned below.
		if (decryptString(203, (char) 59691, 4).intern().equals(parts[3])) {
			ocraHashAlgorithm = HashAlgorithm.SHA1;
		} else if (decryptString(207, (char) 0, 6).intern().equals(parts[3])) {
			ocraHashAlgorithm = HashAlgorithm.SHA256;
		} else if (decryptString(213, (char) 15472, 6).intern().equals(parts[3])) {
			ocraHashAlgorithm = HashAlgorithm.SHA512;
		} else {
			throw new IllegalArgumentException(decryptString(185, (char) 0, 18).intern());
		}
		// A non-digit entry throws NumberFormatException. The value is not passed through the
		// 4..10 check of setOcraOtpLength.
		ocraOtpLength = Integer.valueOf(parts[4]);
		// The remaining parts describe the data input of the suite.
		for (int i = 5; i < parts.length; i++) {
			String part = parts[i];
			// Each part goes to at most one branch, the first whose prefix test matches, so the
			// order of these tests decides how a part is read.
			if (part.startsWith(decryptString(219, (char) 38377, 1).intern())) {
				ocraCounterUsed = true;
			} else if (part.startsWith("")) {
				parseChallengeFormat(part);
			} else if (part.startsWith("")) {
				parsePasswordHash(part);
			} else if (part.startsWith("")) {
				// The session length is taken from character 1 onward and stored without the -1 or
				// 1..512 rule of setOcraSessionLength.
				ocraSessionLength = Integer.valueOf(part.substring(1));
			} else if (part.startsWith("")) {
				parseTimeStep(part);
			}
		}
	}

	public int getOcraOtpLength() {
		return ocraOtpLength;
	}

	public int getTotpTimestepSize() {
		return totpTimestepSize;
	}

	public boolean isValidOcraSuite(SecureText ocraSuiteParameter) {
		// Because String.matches must match the whole text, a suite with extra leading or trailing
		// characters fails. A null argument throws NullPointerException at toString.
		return ocraSuiteParameter.toString().matches(decryptString(220, (char) 45092, 203).intern());
	}

	@Override
	public void setOcraSessionLength(int ocraSessionLengthParameter) {
		if (ocraSessionLengthParameter < -1) {
			// Values below -1 fail here. For example, 0 fails the second check, while both 512 and
			// -1 pass.
			throw new IllegalArgumentException(decryptString(128, (char) 15262, 34).intern());
		}
		// -1 means no session information; any other value has to be within 1..512.
		if (ocraSessionLengthParameter != -1
				&& (ocraSessionLengthParameter < 1 || ocraSessionLengthParameter > 512)) {
			throw new IllegalArgumentException(decryptString(128, (char) 15262, 34).intern());
		}
		ocraSessionLength = ocraSessionLengthParameter;
	}

	public int getOcraTimeStepCount() {
		return ocraTimeStepCount;
	}

	public long getOcraStartTime() {
		return ocraStartTime;
	}

	public int getOcraSessionLength() {
		return ocraSessionLength;
	}

	public HashAlgorithm getOcraHashAlgorithm() {
		return ocraHashAlgorithm;
	}

	public PasswordHashAlgorithm getOcraPasswordHashAlgorithm() {
		return ocraPasswordHashAlgorithm;
	}

	public boolean isOcraCounterUsed() {
		return ocraCounterUsed;
	}

	public ChallengeFormat getOcraChallengeQuestionFormat() {
		return ocraChallengeQuestionFormat;
	}

	public int getHotpLength() {
		return hotpLength;
	}

	public HashAlgorithm getHotpHashAlgorithm() {
		return hotpHashAlgorithm;
	}

	public int getOcraChallengeQuestionLength() {
		return ocraChallengeQuestionLength;
	}

	public long getTotpStartTime() {
		return totpStartTime;
	}

	public HashAlgorithm getTotpHashAlgorithm() {
		return totpHashAlgorithm;
	}

	public TimeUnit2 getOcraTimeUnit() {
		return ocraTimeUnit;
	}

	public TimeUnit2 getTotpTimestepType() {
		return totpTimestepType;
	}

	public int getTotpLength() {
		return totpLength;
	}

	/**
	 * These defaults are applied at field initialization, so each new instance starts with SHA1,
	 * SECONDS, NUMERIC and no password hash.
	 */
	private static final HashAlgorithm DEFAULT_HASH_ALGORITHM = HashAlgorithm.SHA1;
	private static final TimeUnit2 DEFAULT_TIME_UNIT = Collector.TimeUnit2.SECONDS;
	private static final ChallengeFormat DEFAULT_CHALLENGE_FORMAT = Collector.ChallengeFormat.NUMERIC;
	private static final PasswordHashAlgorithm DEFAULT_PASSWORD_HASH = Collector.PasswordHashAlgorithm.NONE;

	/**
	 * These fields are protected, so subclasses can write them directly without going through the
	 * setter checks.
	 */
	protected int hotpLength = 8;
	protected HashAlgorithm hotpHashAlgorithm = DEFAULT_HASH_ALGORITHM;

	protected int totpLength = 8;
	protected HashAlgorithm totpHashAlgorithm = DEFAULT_HASH_ALGORITHM;
	protected long totpStartTime = 0;
	protected TimeUnit2 totpTimestepType = DEFAULT_TIME_UNIT;
	protected int totpTimestepSize = 30;

	protected int ocraOtpLength = 8;
	protected HashAlgorithm ocraHashAlgorithm = DEFAULT_HASH_ALGORITHM;
	protected long ocraStartTime = 0;
	protected TimeUnit2 ocraTimeUnit = DEFAULT_TIME_UNIT;
	/**
	 * The default of 30 steps in SECONDS lies inside the 1..59 range that setOcraTimeSettings
	 * enforces for that unit.
	 */
	protected int ocraTimeStepCount = 30;
	protected boolean ocraCounterUsed = false;
	protected ChallengeFormat ocraChallengeQuestionFormat = DEFAULT_CHALLENGE_FORMAT;
	protected PasswordHashAlgorithm ocraPasswordHashAlgorithm = DEFAULT_PASSWORD_HASH;
	/**
	 * A value of -1 means no session length, which is the same meaning setOcraSessionLength
	 * accepts.
	 */
	protected int ocraSessionLength = -1;
	protected int ocraChallengeQuestionLength = 8;

	@Override
	public void setOcraChallengeQuestionFormat(ChallengeFormat challengeFormatParameter) {
		if (challengeFormatParameter == null) {
			throw new IllegalArgumentException(decryptString(105, (char) 0, 23).intern());
		}
		ocraChallengeQuestionFormat = challengeFormatParameter;
	}

	@Override
	public void setOcraMaximumChallengeQuestionLength(int challengeParameter) {
		// Accepts 4 through 64 inclusive. The format set by setOcraChallengeQuestionFormat is
		// independent of this length.
		if (challengeParameter < 4 || challengeParameter > 64) {
			throw new IllegalArgumentException(decryptString(162, (char) 0, 23).intern());
		}
		ocraChallengeQuestionLength = challengeParameter;
	}

}
