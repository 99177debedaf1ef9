/*
 * Stores one int per PIN and OTP policy setting and maps each Policy Field constant to its own
 * field through getValue and setValue. A value stored with setValue(f, v) is returned by
 * getValue(f), and every setting reads as zero until it is set. For a field neither switch
 * handles, both methods throw IllegalArgumentException with a message built by decode from static
 * data that is prepared once when the class loads.
 */
package util.pin;

import app.auth.Policy;

public class PinSettings extends Policy {
	/**
	 * Values are stored as given, with no range checks, so negative or out-of-range ints are kept
	 * as they are.
	 */
	private int mode = 0;
	private int totpTimeInterval = 0;
	private int challengeLen = 0;
	private int pinLen = 0;
	private int maxAttacks = 0;
	private int pinUseChanges = 0;
	private int attackDelay = 0;
	private int secureMode = 0;
	private int passCodeLen = 0;
	private int otpProtectiveSuspend = 0;
	private int policyLevel = 0;
	private int transactionSign = 0;
	private int trivialPinAllowed = 0;
	private int numericOnlyPinAllowed = 0;
	private int pinVerificationActive = 0;
	private int otpComplexity = 0;
	private int pinCaching = 0;

	@Override
	public int getValue(Field field) {
		// Switching on a null field throws NullPointerException before any case is tried.
		switch (field) {
		case MODE:
			return mode;
		case TOTP_TIME_INTERVAL:
			return totpTimeInterval;
		case CHALLENGE_LEN:
			return challengeLen;
		case PIN_LEN:
			return pinLen;
		case MAX_ATTACKS:
			return maxAttacks;
		case PIN_USE_CHANGES:
			return pinUseChanges;
		case ATTACK_DELAY:
			return attackDelay;
		case SECURE_MODE:
			return secureMode;
		case PASS_CODE_LEN:
			return passCodeLen;
		case OTP_PROTECTIVE_SUSPEND:
			return otpProtectiveSuspend;
		case POLICY_LEVEL:
			return policyLevel;
		case TRANSACTION_SIGN:
			return transactionSign;
		case TRIVIAL_PIN_ALLOWED:
			return trivialPinAllowed;
		case NUMERIC_ONLY_PIN_ALLOWED:
			return numericOnlyPinAllowed;
		case PIN_VERIFICATION_ACTIVE:
			return pinVerificationActive;
		case OTP_COMPLEXITY:
			return otpComplexity;
		case PIN_CACHING:
			return pinCaching;
		}
		// Reached only for a Field constant not listed above; the message is the decoded text
		// followed by the field's name.
		throw new IllegalArgumentException(decode(0, '\uc214', 30).intern() + field);
	}

	public void setValue(Field field, int value) {
		// The default branch gives unhandled fields the same exception and message as getValue.
		switch (field) {
		case MODE:
			this.mode = value;
			break;
		case TOTP_TIME_INTERVAL:
			this.totpTimeInterval = value;
			break;
		case CHALLENGE_LEN:
			this.challengeLen = value;
			break;
		case PIN_LEN:
			this.pinLen = value;
			break;
		case MAX_ATTACKS:
			this.maxAttacks = value;
			break;
		case PIN_USE_CHANGES:
			this.pinUseChanges = value;
			break;
		case ATTACK_DELAY:
			this.attackDelay = value;
			break;
		case SECURE_MODE:
			this.secureMode = value;
			break;
		case PASS_CODE_LEN:
			this.passCodeLen = value;
			break;
		case OTP_PROTECTIVE_SUSPEND:
			this.otpProtectiveSuspend = value;
			break;
		case POLICY_LEVEL:
			this.policyLevel = value;
			break;
		case TRANSACTION_SIGN:
			this.transactionSign = value;
			break;
		case TRIVIAL_PIN_ALLOWED:
			this.trivialPinAllowed = value;
			break;
		case NUMERIC_ONLY_PIN_ALLOWED:
			this.numericOnlyPinAllowed = value;
			break;
		case PIN_VERIFICATION_ACTIVE:
			this.pinVerificationActive = value;
			break;
		case OTP_COMPLEXITY:
			this.otpComplexity = value;
			break;
		case PIN_CACHING:
			this.pinCaching = value;
			break;
		default:
			throw new IllegalArgumentException(decode(0, '\uc214', 30).intern() + field);
		}
	}

	private static long xorKey;
	private static char[] cipherChars;

	// Decodes an obfuscated string stored in cipherChars starting at base.
	private static String decode(int base, char key, int length) {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			// Each output char is the stored char XORed with index times xorKey, cut to 16 bits,
			// and with key; at index 0 the product is 0, so the result is cipherChars[base] ^ key.
			chars[index] = (char) (cipherChars[base + index] ^ index * xorKey ^ key);
		}
		return new String(chars);
	}

	static void initKeys() {
		xorKey = -8414811218798686411L;
		String encoded = "";
		cipherChars = encoded.toCharArray();
	}

	static {
		// Runs once when the class loads, so xorKey and cipherChars are set before either accessor
		// can call decode.
		initKeys();
	}
}
