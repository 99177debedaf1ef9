/*
 * Keeps named secret keys in a password-protected java.security.KeyStore saved as a private app
 * file, opened through the Context taken from Configurator. Each call reloads the store from the
 * file, and each write replaces the whole file, so no keystore is held between calls. The store
 * itself is guarded by a password built from parts A and C, and each entry by one built from parts
 * A and B. Failures become a CryptoException with a fixed message, except in hasKey, which answers
 * false.
 */
package util.crypto11;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

import util.crypto12.Configurator;
import util.crypto12.CryptoException;
import util.security.ByteUtils;

public class SecretKeyStore {
	private String fileName;
	private Context context;

	/**
	 * The parts are combined in pairs by ByteUtils.permute; changing any of them leaves files
	 * written earlier unreadable.
	 */
	private static final byte[] passwordPartA =
        		Constants.EMPTY_KEY;
	private static final byte[] passwordPartB =
			Constants.EMPTY_IV;
	private static final byte[] passwordPartC =
			Constants.EMPTY_SALT;

	/**
	 * Rejects a null or empty file name, and needs Configurator to hold a Context already, since
	 * it is read once here and used by every file call.
	 */
	SecretKeyStore(String fileName) throws CryptoException {
		if (fileName == null || fileName.length() == 0)
			throw new CryptoException(decodeString(203898598, -47, (byte) 61, -865228351, (short) -59).intern());
		context = Configurator.getInstance().getContext();
		this.fileName = fileName;
	}

    /**
     * The intermediate bytes are wiped at once; the caller owns the returned chars and must wipe
     * them.
     */
    private char[] derivePassword() {
		byte[] derivedPassBytes = ByteUtils.permute(passwordPartA, passwordPartC);
        char[] derivedPassChars = ByteUtils.toChars(derivedPassBytes);
        ByteUtils.wipe(derivedPassBytes);
		return derivedPassChars;
	}

	/**
	 * The caller keeps ownership of fis and closes it; the password is wiped in finally whether
	 * loading succeeds or fails.
	 */
	private KeyStore loadKeyStore(FileInputStream fis) throws CryptoException {
		KeyStore ks;
        char[] derivedPass = null;
		try {
			ks = KeyStore.getInstance(decodeString(203898643, -90, (byte) -28, -865228354, (short) -88).intern());
			derivedPass = derivePassword();
			ks.load(fis, derivedPass);
		} catch (Exception e) {
			throw buildException(e, decodeString(203898645, -23, (byte) 5, -865228351, (short) 26).intern());
        } finally {
            ByteUtils.wipeAllChars(derivedPass);
        }
		return ks;
	}

	/**
	 * Replaces the key under an existing alias; an alias that hasKey cannot find fails instead of
	 * being added.
	 */
	public void updateKey(final String name, final byte[] secretKey)
			throws CryptoException {

		FileInputStream fis = null;
		FileOutputStream fos = null;
		KeyStore ks;
        char[] derivedPass = null;
		try {
			if (!hasKey(name))
				throw new CryptoException(decodeString(203898747, -74, (byte) 41, -865228345, (short) 49).intern());

			// The file is read fully before openFileOutput, because mode 0 truncates it; opening
			// the output first would leave loadKeyStore reading an empty file.
			fis = context.openFileInput(fileName);
			ks = loadKeyStore(fis);
			ks.deleteEntry(name);
			fos = context.openFileOutput(fileName, 0);

			SecretKeySpec key = new SecretKeySpec(secretKey, decodeString(203898714, -90, (byte) 103, -865228355, (short) -87).intern());
			KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(key);
			KeyStore.ProtectionParameter pp = createProtection();

			ks.setEntry(name, entry, pp);

			derivedPass = derivePassword();
			ks.store(fos, derivedPass);

		} catch (Exception e) {
			throw buildException(e, decodeString(203898645, -23, (byte) 5, -865228351, (short) 26).intern());
		} finally {
			// An IOException on close is thrown from finally and replaces any exception already
			// leaving the try block.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					throw buildException(e, decodeString(203898716, -61, (byte) 13, -865228350, (short) 91).intern());
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					throw buildException(e, decodeString(203898716, -61, (byte) 13, -865228350, (short) 91).intern());
				}
			}
            ByteUtils.wipeAllChars(derivedPass);
		}
	}

	/**
	 * Writes a new store over the file, so every entry it held before is lost.
	 */
	public void initializeKey(String name, final byte[] secretKey)
			throws CryptoException {
		KeyStore ks;
		FileOutputStream fos;
        char[] derivedPass = null;
		try {
			ks = KeyStore.getInstance(decodeString(203898643, -90, (byte) -28, -865228354, (short) -88).intern());
			derivedPass = derivePassword();

			// Loading from a null stream yields an empty store of the chosen type.
			ks.load(null, derivedPass);

			// without a name or a key the store is written without an entry
			if (name != null && !ByteUtils.isEmpty(secretKey)) {
				SecretKeySpec key = new SecretKeySpec(secretKey, decodeString(203898714, -90, (byte) 103, -865228355, (short) -87).intern());
				KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(key);
				KeyStore.ProtectionParameter pp = createProtection();

				ks.setEntry(name, entry, pp);
			}

			fos = context.openFileOutput(fileName, 0);
			ks.store(fos, derivedPass);
		} catch (Exception e) {
			throw buildException(e, decodeString(203898645, -23, (byte) 5, -865228351, (short) 26).intern());
		} finally {
            ByteUtils.wipeAllChars(derivedPass);
        }
	}

	/**
	 * Null is refused with an exception, but any other failure, such as a missing file or a wrong
	 * password, yields false, so callers treat an unreadable store as a missing key.
	 */
	public boolean hasKey(String name) throws CryptoException {
		boolean result;
		if(name == null) {
			throw new CryptoException(decodeString(203898598, -47, (byte) 61, -865228351, (short) -59).intern());
		} else {
			FileInputStream inputStream = null;
			try {
				inputStream = context.openFileInput(fileName);
				KeyStore keyStore = loadKeyStore(inputStream);
				result = keyStore.containsAlias(name);
			} catch (Exception e) {
				buildException(e, decodeString(203898645, -23, (byte) 5, -865228351, (short) 26).intern());
				return false;
			} finally {
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						buildException(e, decodeString(203898645, -23, (byte) 5, -865228351, (short) 26).intern());
					}
				}

			}

			return result;
		}
	}

	/**
	 * The file is opened twice, once inside hasKey and once here; the entry is read with the entry
	 * password, not the store password.
	 */
	public byte[] loadSecretKey(String name) throws CryptoException {
		char[] derivedPass = null;
		try {
			if (hasKey(name)) {
				FileInputStream fis = context.openFileInput(fileName);
				KeyStore ks = loadKeyStore(fis);

				byte[] derivedPassBytes = ByteUtils.permute(passwordPartA, passwordPartB);
				derivedPass = ByteUtils.toChars(derivedPassBytes);
				ByteUtils.wipe(derivedPassBytes);

				SecretKeySpec key = (SecretKeySpec) ks.getKey(name, derivedPass);
				// The cast expects an entry written by this class; any other key type ends in the
				// catch below.
				return key.getEncoded();
			} else {
				throw new CryptoException(decodeString(203898747, -74, (byte) 41, -865228345, (short) 49).intern());
			}
		} catch (Exception e) {
			throw buildException(e, decodeString(203898645, -23, (byte) 5, -865228351, (short) 26).intern());
        } finally {
            ByteUtils.wipeAllChars(derivedPass);
        }
	}

    /**
     * Wiping the chars right after construction works because the JDK PasswordProtection
     * constructor keeps its own copy of the array.
     */
    private KeyStore.ProtectionParameter createProtection() {
		byte[] derivedPassBytes = ByteUtils.permute(passwordPartA, passwordPartB);
        char[] derivedPass = ByteUtils.toChars(derivedPassBytes);
        ByteUtils.wipe(derivedPassBytes);
		KeyStore.ProtectionParameter pp = new KeyStore.PasswordProtection(derivedPass);
        ByteUtils.wipeAllChars(derivedPass);
		return pp;
	}

	/**
	 * Only the fixed message is carried; e is not attached as the cause.
	 */
	private CryptoException buildException(Exception e, String message) {
		return new CryptoException(message);
	}

	/**
	 * Returns false when no file was removed, for example before the store was first written.
	 */
	protected boolean deleteStore() {
		//delete file and return result
		return context.deleteFile(fileName);
	}

	/**
	 * Added to keyDelta to give the first character of each decoded string.
	 */
	private static int charKey;

	/**
	 * Added to delta to give a string's length, and to a table entry when that length is stored in
	 * the table.
	 */
	private static int stringKey;

	private static int stringOffset;

	private static int stateA;

	private static int stateB;

	private static byte[] encodedTable;

	private static short[] shortTable;

	// Decodes a string from the static tables; a length of -1 means the length is read from the table.
	private static String decodeString(int index, int delta,
			byte keyMask, int keyDelta, short offsetDelta) {
		StringBuilder sb = new StringBuilder();

		// A limit of zero or less gives an empty string; otherwise the first character needs no
		// table read.
		int limit = stringKey + delta;
		boolean lengthInTable = limit == -1;
		if (lengthInTable) {
			if (encodedTable != null) {
				limit = (byte) (encodedTable[stringOffset + index] + stringKey);
			} else {
				limit = (short) (shortTable[stringOffset + index] + stringKey);
			}
		}

		if (limit > 0) {
			// Reading starts at the string's last table slot and moves down for limit minus one
			// reads; the added 1 skips the slot that held the length.
			int currentIndex = index + limit - 2 + stringOffset + (lengthInTable ? 1 : 0);
			char c = (char) (charKey + keyDelta);
			sb.append(c);

			// every further character is the previous one plus a masked table value, read backwards
			for (int counter = 1; counter < limit; counter++) {
				if (encodedTable != null) {
					// The table value plus offsetDelta is cut to a byte before the XOR, then added
					// to the previous character; a previous 'a' (97) and a masked value of 1 give
					// 'b' (98).
					c = (char) (((byte) (encodedTable[currentIndex--] + offsetDelta) ^ keyMask) + c);
				} else {
					c = (char) (((short) (shortTable[currentIndex--] + offsetDelta) ^ keyMask) + c);
				}
				sb.append(c);
			}
		}

		return sb.toString();
	}



	/**
	 * Run from the static block below, so the tables are in place before the constructor's first
	 * decodeString call.
	 */
	static void initTables() {
	    byte[] encoded = new byte[]{120, 5, 117, -82, -50, 121, -83, -43, 115, 116, 121, 112, -77, -53, 114, -81, -53, 119, 107, 7, 109, 0, 108, 13, 103, 7, -88, -50, -5, 118, 6, -97, -62, 5, -83, -63, 5, -3, -83, -50, 107, -5, 4, 113, 84, 68, 69, -20, -33, -36, 61, -111, -20, 48, -97, -32, -38, -4, -33, -36, -16, 44, -92, -20, 45, -113, -26, -22, -21, -18, -31, 44, -92, -30, -20, 12, 9, -32, -97, -36, -20, -28, -22, -27, -9, -27, 52, -92, -34, -41, 55, -94, -30, -26, -42, -4, -33, -36, -16, 23, -77, -30, -26, -26, -20, -33, -36, 61, -99, -32, 48, -111, -20, -34, -21, 14, -64, -70, -105, -80, -99, -82, -85, -76, -117, -29, -51, -127, -80, -55, 91, -103, -77, -45, -65, 91, -79, -84, -95, -61, -19, 70, -83, -79, -24, 91, -103, -77, -45, -9, -14, -89, 9, 59, 84, -5, -9, 54, 83, 10, -96, -93, -15, 55, 93, 12, 2, 0, 0, 0, 0, 0, 0};

        stringOffset = -203898598;
		charKey = 865228420;
		encodedTable = encoded;
		stringKey = 93;

	}

	static {
		initTables();
		stateA = 0;
		stateB = 1;

	}
}
