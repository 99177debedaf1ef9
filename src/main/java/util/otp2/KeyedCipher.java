/*
 * Wraps BaseCipher so that, once a key index is chosen, token access goes through a SealedCipher
 * built on the base token config. The constructor rejects accessors without flag bit 0x40.
 * selectKey must be called once, with 0 or 1, before getTokenConfig. Error messages are rebuilt at
 * runtime by decodeString from static key fields.
 */
package util.otp2;

import app.auth.KeySelectable;
import util.crypto8.SealedCipher;
import util.shuffle.ArrayShuffler;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

public class KeyedCipher extends BaseCipher implements KeySelectable {

	/**
	 * Set by initKeys and XORed into every character decodeString produces.
	 */
	private static long keyMask;
	private static int keyOffset;
	private static char keyChar;

	/**
	 * Null until selectKey runs; after that it is never replaced.
	 */
	private TokenAccessor engine;

	static {
		initKeys();
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char __char, String first, String second, String third, int __offset) {
		char[] thirdChars = third != null ? third.toCharArray() : null;
		char[] secondChars = second != null ? second.toCharArray() : null;
		char[] firstChars = first != null ? first.toCharArray() : null;
		char[] state = thirdChars.clone();
		char[] key = secondChars.clone();
		state[0] = (char) (__char ^ state[0]);
		key[2] = (char) (key[2] + (char) __offset);
		int length = firstChars.length;
		char[] result = new char[length];
		for (int index = 0; index < length; index++) {
			ArrayShuffler.shuffle(state, key, index);
			// Index 0 reads state[3] and index 1 reads state[0], because the slot is (index + 3) %
			// 4.
			result[index] = (char) (int) ((state[(index + 3) % 4] ^ firstChars[index]) ^ keyMask ^ keyOffset ^ keyChar);
		}
		return new String(result);
	}

	public KeyedCipher(String field, TokenAccessor acc, TokenUpdater upd) {
		super(field, acc, upd);
		byte flags = acc.getFlags();
		// flag bit 0x40 is required
		if ((flags & 0x40) != 64) {
			throw new IllegalStateException(decodeString('\0', "", "\0\0\0\0", "", 0).intern());
		}
	}

	static void initKeys() {
		keyChar = '\u5315';
		keyMask = 0L;
		keyOffset = 0;
	}

	@Override
	public void selectKey(int i) {
		if (i < 0 || i > 1) {
			throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", 1046491689).intern());
		}
		// A second call throws, so each instance chooses its key once.
		if (engine != null) {
			throw new IllegalStateException(decodeString('\ub57e', "", "\0\0\0\0", "", 729356139).intern());
		}
		// Calls super because this class's override throws while engine is null.
		engine = new SealedCipher(super.getTokenConfig(), i);
	}

	@Override
	public TokenAccessor getTokenConfig() {
		if (engine == null) {
			throw new IllegalStateException(decodeString('\0', "", "\0\0\0\0", "", 1871347330).intern());
		}
		return engine;
	}
}
