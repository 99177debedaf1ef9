package util.crypto11;

import util.crypto12.Classification;
import util.crypto12.CryptoEngine;
import util.crypto12.CryptoException;

/**
 * Creates store instances for a given classification.
 */
public class CipherFactory {
	private static char[] encodedData;
	private static long xorKey;
	private static int tempCounter;
	private static int tempState;

	static {
		initConstants();
		tempCounter = 0;
		tempState = 1;
	}

	/**
	 * Creates an instance of {@link CryptoEngine} with the specified classification and identifier.
	 * 
	 * @param classification the dictated state of values in the store.
	 * @param Id the unique tag to associate with the instance.
	 * @return either a new instance or <code>null</code> if the classification is not matched.
	 * @throws CryptoException if <code>Id</code> is <code>null</code> or empty, or if <code>classification</code> is <code>null</code>.
	 */
	public CryptoEngine create(final Classification classification, String Id) {
		if (Id != null && Id.length() != 0) {
			if (classification != null) {
				switch (classification) {
				case STANDARD:
					return new PassthroughCipher(Id);
				case CONFIDENTIAL:
					return new SignedCipher(Id);
				case SECRET:
					return new KeyedCipher(Id);
				default:
					return null;
				}
			}
			final int branchState = CipherFactory.tempState + 19;
			CipherFactory.tempCounter = branchState % 128;
		}
		throw CipherFactory.sneakyThrow(new CryptoException(CipherFactory.unscramble(0, '\u8f45', 46).intern())); //$NON-NLS-1$
	}

	private static String unscramble(final int startIndex, final char xorMask, final int length) {
		final char[] decoded = new char[length];
		for (int position = 0; position < length; position++) {
			decoded[position] = (char) (CipherFactory.encodedData[startIndex + position] ^ position * CipherFactory.xorKey ^ (int) xorMask);
		}
		return new String(decoded);
	}

	static void initConstants() {
		CipherFactory.xorKey = -4435212278728211318L;
		CipherFactory.encodedData = new char[] {};
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
