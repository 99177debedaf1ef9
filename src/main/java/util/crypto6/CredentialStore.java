/*
 * Stores one set of credentials as SecureText values, along with a PIN complexity, an attempt
 * count, a limit and a lock flag. The constructor fills password and username from decoded
 * constants, and pin and salt from factories. The lock flag changes only through updateLock, so
 * call it after setAttempts or setLimit. cleanup wipes password, pin, salt, username, token and
 * backup when they are non-null.
 */
package util.crypto6;

import app.auth.SecureText;
import app.auth.PinPolicy;
import util.codec.EncodedString;

class CredentialStore extends Identifiable implements Cleanable
{

	/**
	 * Net shift that decode subtracts. It is set once by the static initializer, so it is in place
	 * before any constructor calls decode.
	 */
	private static int stateA;

	// Undoes the string obfuscation: shifts each character, then optionally rotates and reverses the result.
	private static String decode(String data, int offset, int rotation, boolean reverse, int length)
	{
		// The input must hold at least length characters, and rotation must not exceed length, or
		// arraycopy and indexing will throw.
		char[] source = data.toCharArray();
		char[] result = new char[length];
		for (int i = 0; i < length; i++)
		{
			// Each character moves by offset minus stateA. With offset 261 and stateA 161, the
			// character code rises by 100.
			result[i] = (char) (offset + source[i]);
			result[i] = (char) (result[i] - stateA);
		}
		if (rotation > 0)
		{
			char[] copy = new char[length];
			System.arraycopy(result, 0, copy, 0, length);
			// This rotates the array left by rotation. For example, "abcde" with rotation 2
			// becomes "cdeab". Reversal then runs on the rotated result.
			System.arraycopy(copy, 0, result, length - rotation, rotation);
			System.arraycopy(copy, rotation, result, 0, length - rotation);
		}
		if (reverse)
		{
			char[] reversed = new char[length];
			for (int i = 0; i < length; i++)
				reversed[i] = result[length - i - 1];
			result = reversed;
		}
		return new String(result);
	}

	static void initState() {
		stateA = 161;
	}

	private SecureText password;
	private SecureText pin;
	private SecureText salt;
	private SecureText username;
	private SecureText token;
	private SecureText backup;
	private PinPolicy.PinComplexity complexity;
	private int attempts;
	private int limit;
	private boolean locked;
	private SecureText other;

	static
	{
		initState();
	}

	public void setOther (SecureText c) {
		other = c;
	}

	/**
	 * Starting with attempts and limit at zero matches updateLock's rule, so the unlocked state is
	 * consistent.
	 */
	public CredentialStore() {
		this.password = new EncodedString(decode("", 261, 25, true, 40).intern());
		this.pin = PinFactory.create();
		this.salt = SaltFactory.create();
		this.username = new EncodedString(decode("", 261, 2, true, 55).intern());
		this.token = null;
		this.backup = null;
		this.complexity = PinPolicy.PinComplexity.COMPLEX_ALPHANUMERIC;
		this.attempts = 0;
		this.limit = 0;
		this.locked = false;
		this.other = null;
	}

	@Override
	public boolean isClosed () {
		return id.equals(decode("", 265, 7, true, 8).intern());
	}

	public void updateLock () {
		// The store is locked if either count is nonzero. For example, attempts 0 with limit 5
		// gives locked.
		locked = attempts != 0 || limit != 0;
	}

	public SecureText getPin () {
		return pin;
	}

	public void setPin (SecureText pv) {
		pin = pv;
	}

	public SecureText getSalt () {
		return salt;
	}

	public void setSalt (SecureText c) {
		salt = c;
	}

	public SecureText getToken () {
		return token;
	}

	public SecureText getBackup () {
		return backup;
	}

	@Override
	public String getName() {
		return decode("", 263, 2, true, 24).intern();
	}

	public void setAttempts (int i) {
		attempts = i;
	}

	public void setLimit (int i) {
		limit = i;
	}

	public void setComplexity (PinPolicy.PinComplexity value) {
		complexity = value;
	}

	public PinPolicy.PinComplexity getComplexity () {
		return complexity;
	}

	public void setPassword (SecureText c) {
		password = c;
	}

	public int getAttempts () {
		if (!isLocked ()) {
			return attempts;
		}
		// When locked, counts below 3 show as -1. For example, 2 gives -1 and 5 gives 5.
		if (attempts < 3) {
			return -1;
		}
		return attempts;
	}

	public SecureText getPassword () {
		return password;
	}

	public void setUsername (SecureText username) {
		this.username = username;
	}

	public SecureText getUsername () {
		return username;
	}

	public void setToken (SecureText ls) {
		token = ls;
	}

	public int getLimit () {
		if (!isLocked ()) {
			return limit;
		}
		// When locked, the reported limit is capped at 16. For example, 20 gives 16.
		if (limit > 16) {
			return 16;
		}
		return limit;
	}

	public boolean isBlank () {
		String text = getDecryptorText (decode ("", 260, 11, true, 17).intern());
		// A null lookup counts as not blank. Any other text is blank only if it is empty.
		if (text == null) {
			return false;
		}
		return text.equalsIgnoreCase("");
	}

	public SecureText getOther () {
		return other;
	}

	public boolean isLocked () {
		return locked;
	}

	@Override
	public void cleanup () {
		if (null != password) {
			password.wipe ();
		}
		if (null != pin) {
			pin.wipe ();
		}
		if (null != salt) {
			salt.wipe ();
		}
		if (null != username) {
			username.wipe ();
		}
		if (null != token) {
			token.wipe ();
		}
		if (null != backup) {
			backup.wipe ();
		}
	}

	public void setBackup(SecureText cert) {
		backup = cert;
	}
}
