package util.crypto11;

import util.crypto12.CryptoException;
import util.crypto12.CryptoFactory;

/**
 * Store that performs no encryption; created for the STANDARD classification.
 */
class PassthroughCipher extends BaseStore {
	private static long xorKey;
	private static int tempState;
	private static int tempCounter;

	static {
		initKey3();
		tempState = 0;
		tempCounter = 1;
	}
	private static final byte[] emptyBytes = new byte[] {};
	private static final String emptyString = new String(emptyBytes);

	PassthroughCipher(final String cryptoName) {
		super(cryptoName);
	}

	@Override
	public void attach(final CryptoFactory factory) throws CryptoException {
		if (this.isOpen())
			throw new CryptoException(PassthroughCipher.unscramble("").intern()); //$NON-NLS-1$
		this.open = true;
	}

	@Override
	public boolean verify(final byte[] object, final byte[] key) {
		return false; // nothing to verify
	}

	@Override
	protected final String getStoreName() {
		return PassthroughCipher.emptyString;
	}

	@Override
	protected final byte[] encryptKey(final byte[] text) {
		return text;
	}

	@Override
	protected final byte[] decryptEntry(final byte[] text) {
		return text;
	}

	@Override
	protected final byte[] encryptValue(final byte[] text) {
		return text;
	}

	@Override
	protected final byte[] decryptValue(final byte[] text) {
		return text;
	}

	private static String unscramble(final String input) {
		char[] working = null;
		boolean counted = false;
		if (input != null) {
			int step = PassthroughCipher.tempCounter + 15;
			PassthroughCipher.tempState = step % 128;
			working = input.toCharArray();
			if (step % 2 == 0) {
				step = PassthroughCipher.tempCounter + 5;
				PassthroughCipher.tempState = step % 128;
				counted = step % 2 != 0;
			}
		}
		// the first character is the mask for the rest
		final char xorMask = working[0];
		final char[] decoded = new char[working.length - 1];
		int position = 1;
		if (!counted) {
			final int step = PassthroughCipher.tempState + 37;
			PassthroughCipher.tempCounter = step % 128;
		}
		while (position < working.length) {
			PassthroughCipher.tempState = (PassthroughCipher.tempCounter + 67) % 128;
			decoded[position - 1] = (char) (working[position] ^ position * xorMask ^ (int) PassthroughCipher.xorKey);
			position++;
			PassthroughCipher.tempState = (PassthroughCipher.tempCounter + 79) % 128;
		}
		return new String(decoded);
	}

	@Override
	protected final int getMaxValueLength() {
		return Integer.MAX_VALUE;
	}

	@Override
	protected final void setName(final String cryptoName) {
	}

	@Override
	protected final void onClose() {
	}

	static void initKey3() {
		PassthroughCipher.xorKey = 5129356888967253998L;
	}
}
