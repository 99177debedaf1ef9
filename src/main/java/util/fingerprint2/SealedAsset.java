/*
 * Seals one binary asset per account: it encrypts the asset under a key derived with HMAC-SHA256
 * and writes the ciphertext and the values needed to rebuild that key into a cache keyed by
 * account name, and load reverses the process. store runs a random 16-byte salt through two
 * session transforms, draws a random key and IV, derives the wrapping key from salt plus a fixed
 * constant, and writes every part into one map. load reads those entries back and rebuilds the key
 * material from the held payload run through the session. It succeeds only if that transform
 * yields the same 16 bytes store used as salt. Both methods wipe their temporary arrays in finally
 * blocks.
 */
package util.fingerprint2;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.auth.AppContextHolder;
import app.auth.AuthModeException;
import app.auth.BinaryData;
import app.auth.MethodMarker;
import app.auth.ServiceException;
import app.auth.VerificationException;
import lombok.SneakyThrows;
import util.cipher2.SecureRandomHelper;
import util.codec.CodecUtils;
import util.codec.SecureBytes;
import util.bootstrap.crypto.cipher.types.CipherTypes;
import util.security.hash.mac.MacAlgorithm;
import util.crypto.CryptoUtils;
import util.crypto.KeyDeriver;
import util.error3.WrappedException;
import util.cipher.CharCipher;
import util.base32.HexCodec;
import util.registry.ConfigHolder;
import util.registry.ConfigStore;
import util.protocol2.Wipeable;

public final class SealedAsset implements Wipeable, ConfigStore, ConfigHolder {
	/**
	 * Held key input for load; length zero means unset, and wipe returns it to that state.
	 */
	private byte[] payload = null;
	private int length;
	/**
	 * Reassigned from the singleton at the start of every load and store call.
	 */
	private FingerprintAuthenticator2 session;
	private CacheStore store;

	/**
	 * Only checks that the name is non-empty; the name is not kept.
	 */
	public SealedAsset(String accountName) {
		CodecUtils.checkAllNonEmpty(accountName);
		store = new CacheStore();
	}

	/**
	 * Character grid and grid width shared by decode, filled once by the static initializer.
	 */
	private static char[] table;
	private static char pad;
	static {
		initTables();
	}

	static void initTables() {
		table = new char[] {};
		pad = 0x06;
	}

	// Decodes an obfuscated string: characters are decoded in pairs through a
	// character grid of width pad; equal pairs and an odd trailing character are
	// only shifted by the key.
	private static String decode(String input, byte key, int length) {
		final char[] inputChar = input != null ? input.toCharArray() : null;
		final char[] dict = table;
		final char pads = pad;
		final char[] result = new char[length];

		// An odd length decodes the last character by subtracting the key, then pairs the even
		// prefix: for length 5, index 4 is shifted and pairs (0,1) and (2,3) go through the grid.
		if (length % 2 != 0) {
			length--;
			result[length] = (char) (inputChar[length] - key);
		}

		for (int a = 0; a < length; a += 2) {
			final char c1 = inputChar[a];
			final char c2 = inputChar[a + 1];

			if (c1 == c2) {
				result[a] = (char) (c1 - key);
				result[a + 1] = (char) (c2 - key);
				continue;
			}

			final int row1 = CharCipher.rowOf(c1, pads);
			final int column1 = CharCipher.columnOf(c1, pads);
			final int row2 = CharCipher.rowOf(c2, pads);
			final int column2 = CharCipher.columnOf(c2, pads);

			if (column1 == column2) {
				// same column: move along the rows
				final int nextRow1 = CharCipher.next(row1, pads);
				final int nextRow2 = CharCipher.next(row2, pads);
				result[a] = dict[CharCipher.charIndex(nextRow1, column1, pads)];
				result[a + 1] = dict[CharCipher.charIndex(nextRow2, column2, pads)];
			} else if (row1 == row2) {
				// same row: move along the columns
				final int nextColumn1 = CharCipher.next(column1, pads);
				final int nextColumn2 = CharCipher.next(column2, pads);
				result[a] = dict[CharCipher.charIndex(row1, nextColumn1, pads)];
				result[a + 1] = dict[CharCipher.charIndex(row2, nextColumn2, pads)];
			} else {
				// rectangle: swap the columns
				result[a] = dict[CharCipher.charIndex(row1, column2, pads)];
				result[a + 1] = dict[CharCipher.charIndex(row2, column1, pads)];
			}
		}

		return new String(result);
	}

	private boolean isUnset() {
		return length == 0;
	}

	@Override
	public void wipe() {
		// Clears the bytes before dropping the reference, so the caller's array passed to
		// setPayload is zeroed too.
		CodecUtils.wipe(payload);
		length = 0;
		payload = null;
	}

	@Override
	public ConfigStore getStore() {
		// The holder and the store are the same object.
		return this;
	}

	protected void setPayload(byte[] buf, int len) {
		// Keeps the caller's array itself, so later changes to it are seen by load.
		payload = buf;
		length = len;
	}

	@MethodMarker
	@Override
	public BinaryData load(String accountName) throws VerificationException {
		byte[] salt = null;
		byte[] iv   = null;
		byte[] encCacheBioData = null;
		byte[] _data2 = null;
		byte[] dataArray = null;
		byte[] combinedKeyMaterial = null;
		byte[] dk   = null;
		byte[] refObj = null;
		byte[] unWrappedData = null;
		byte[] encSymIv = null;

		BinaryData securedMessage = null;

		CodecUtils.checkAllNonEmpty(accountName);

		try {

			CacheStore2 storeData = CacheHolder.getInstance();

			// A missing account raises code 6213, which the catch blocks below rethrow as a
			// VerificationException.
			if (storeData.containsEntry(accountName) == false)
				throw new AuthModeException(4000, 6213, decode("", (byte) 77, 11).intern());

			Map<String, byte[]> storeEntries = storeData.loadEntries(accountName);

			// Reads five of the seven fields store writes; VERSION and ENCBIOFPDATA are not used
			// here.
			salt = storeEntries.get(CacheStore2.HeaderField.SALT.getLabel());
			iv = storeEntries.get(CacheStore2.HeaderField.IV.getLabel());
			refObj = storeEntries.get(CacheStore2.HeaderField.ASSET.getLabel());
			encCacheBioData = storeEntries.get(CacheStore2.HeaderField.NKCACHE.getLabel());
			encSymIv = storeEntries.get(CacheStore2.HeaderField.SYMIV.getLabel());

			CodecUtils.checkAllNotNull(salt);
			CodecUtils.checkAllNotNull(iv);
			CodecUtils.checkAllNotNull(refObj);
			CodecUtils.checkAllNotNull(encCacheBioData);
			CodecUtils.checkAllNotNull(encSymIv);

			session = FingerprintAuthenticator2.getInstance();
			CodecUtils.checkAllNotNull(session);

			// store wrote these bytes with getBytes() in the default charset, which this
			// constructor also uses, so the token round-trips.
			String nkCache = new String(encCacheBioData);

			CodecUtils.checkAllNotNull(nkCache);

			// Passes the encrypted IV that store saved under SYMIV; the return value is ignored.
			session.encryptData(AppContextHolder.getAppContext(), Cipher.DECRYPT_MODE, nkCache, encSymIv);

			// The payload check comes after the session call, so the session step runs even when
			// no payload is set.
			if (true == isUnset()) {
				throw new AuthModeException(4000, 6215,
						decode("", (byte) 62, 19).intern());
			}

			_data2 = session.transformData(payload, CipherTypes.CTYPE_S);
			CodecUtils.checkAllNotNull(_data2);

			dataArray = HexCodec.fromHexString(decode("", (byte) 35, 32).intern());
			CodecUtils.checkAllNotNull(dataArray);

			// Concatenates the transformed payload and the constant; with a 16-byte transform and
			// a 32-hex-digit constant, bytes 0 to 15 hold the transform and 16 to 31 the constant.
			combinedKeyMaterial = new byte[_data2.length + dataArray.length];

			System.arraycopy(_data2, 0, combinedKeyMaterial, 0, _data2.length);
			System.arraycopy(dataArray, 0, combinedKeyMaterial, 0 + _data2.length, dataArray.length);

			// Single iteration, 32-byte output; the salt here is the random key store saved under
			// the SALT label.
			dk = KeyDeriver.deriveBytes(MacAlgorithm.HMAC_SHA256, combinedKeyMaterial, salt, 1, 32);
			unWrappedData = CryptoUtils.decryptWithKeyAndIv(refObj, dk, iv);
			securedMessage = new SecureBytes(unWrappedData, true);

		} catch (ServiceException se) {
			// A ServiceException keeps its own code, while every other failure uses the
			// exception's hashCode as the code.
			throw new VerificationException(se.getCode(), se.getCause(), se.getMessage(), se);
		} catch (BadPaddingException bpe) {
			throw new VerificationException(bpe.hashCode(), bpe.getCause(), bpe.getMessage(), bpe);
		} catch (IllegalBlockSizeException ibse) {
			throw new VerificationException(ibse.hashCode(), ibse.getCause(), ibse.getMessage(), ibse);
		} catch (Exception e) {
			throw new VerificationException(e.hashCode(), e.getCause(), e.getMessage(), e);
		} finally {
			CodecUtils.wipeAll(dataArray, combinedKeyMaterial, encCacheBioData, salt, iv, null, unWrappedData, dk, _data2, refObj, encSymIv);
		}

		return securedMessage;
	}

	/**
	 * SneakyThrows lets checked exceptions leave without a throws clause, though the catch blocks
	 * below convert most of them.
	 */
	@SneakyThrows
	@MethodMarker
	@Override
	public void store(String accountName, BinaryData asset) {
		byte[] dataArray = null;
		byte[] salt = null;
		byte[] dk = null;
		byte[] wrappedData = null;
		byte[] _data2 = null;
		byte[] tmp2 = null;
		byte[] key = null;
		byte[] iv = null;
		byte[] combinedKeyMaterial = null;

		SecureRandomHelper random = new SecureRandomHelper();

		CodecUtils.checkAllNonEmpty(accountName);
		CodecUtils.checkAllNotNull(asset);

		String nkCache = null;

		byte[] encSymIv = null;

		try {

			session = FingerprintAuthenticator2.getInstance();
			CodecUtils.checkAllNotNull(session);

			// When the marker key is absent, every session key is cleared before sealing.
			boolean isSelfExists = session.containsKey(decode("", (byte) 101, 6).intern());
			if (isSelfExists == false)
				session.clearKeys();

			// This salt is never stored; only its session-transformed forms are, and load must
			// reproduce it from payload.
			salt = random.nextBytes(16);

			nkCache = TokenCodec.generateToken();
			CodecUtils.checkAllNonEmpty(nkCache);
			// Removes any key under the new token before the session encrypts it.
			session.removeKey(nkCache);

			// A null IV here makes the session produce the IV that load later passes back.
			encSymIv = session.encryptData(AppContextHolder.getAppContext(), Cipher.ENCRYPT_MODE, nkCache, null);
			CodecUtils.checkAllNotNull(encSymIv);

			_data2 = session.decryptData(salt, CipherTypes.CTYPE_S);
			CodecUtils.checkAllNotNull(_data2);

			// The result is ignored; only a thrown exception stops the sealing.
			session.isKeyValid(AppContextHolder.getAppContext(), Cipher.ENCRYPT_MODE);

			// Second transform of the first result; saved under ENCBIOFPDATA.
			tmp2 = session.decryptData(_data2, CipherTypes.CTYPE_A);
			CodecUtils.checkAllNotNull(tmp2);

			// Random 32-byte key, used as the derivation salt and saved under the SALT label.
			key = random.nextBytes(32);
			CodecUtils.checkAllNotNull(key);
			iv = random.nextBytes(16);
			CodecUtils.checkAllNotNull(iv);

			dataArray = HexCodec.fromHexString(decode("", (byte) 35, 32).intern());

			combinedKeyMaterial = new byte[salt.length + dataArray.length];

			System.arraycopy(salt, 0, combinedKeyMaterial, 0, salt.length);
			System.arraycopy(dataArray, 0, combinedKeyMaterial, salt.length, dataArray.length);

			CodecUtils.checkAllNotNull(combinedKeyMaterial);

			// derive the key that wraps the asset
			dk = KeyDeriver.deriveBytes(MacAlgorithm.HMAC_SHA256, combinedKeyMaterial, key, 1, 32);

			wrappedData = CryptoUtils.encryptWithKeyAndIv(asset.toByteArray(), dk, iv);

			// Store encrypted data in cache

			Map<String, byte[]> cacheData = new HashMap<>();

			// Version written as the bytes of int 1.
			cacheData.put(CacheStore2.HeaderField.VERSION.getLabel(), HexCodec.intToBytes(1));
			cacheData.put(CacheStore2.HeaderField.ASSET.getLabel(), wrappedData);
			cacheData.put(CacheStore2.HeaderField.SALT.getLabel(), key);
			cacheData.put(CacheStore2.HeaderField.IV.getLabel(), iv);
			cacheData.put(CacheStore2.HeaderField.ENCBIOFPDATA.getLabel(), tmp2);
			cacheData.put(CacheStore2.HeaderField.NKCACHE.getLabel(), nkCache.getBytes());
			cacheData.put(CacheStore2.HeaderField.SYMIV.getLabel(), encSymIv);

			CacheHolder.getInstance().store(accountName, cacheData);

		} catch (ServiceException se) {
			// On a ServiceException the token is stored back and the payload wiped before
			// rethrowing.
			session.storeKey(nkCache);

			wipe();

			throw new VerificationException(se.getCode(), se.getCause(), se.getMessage(), se);
		} catch (VerificationException ve) {
			// Passed through unchanged so it is not wrapped again by the generic catch.
			throw ve;
		} catch (WrappedException e) {
			throw new VerificationException(e.hashCode(), e.getCause(), e.getMessage(), e);
		} catch (BadPaddingException bpe) {
			throw new VerificationException(bpe.hashCode(), bpe.getCause(), bpe.getMessage(), bpe);
		} catch (IllegalBlockSizeException ibse) {
			throw new VerificationException(ibse.hashCode(), ibse.getCause(), ibse.getMessage(), ibse);
		} catch (Exception e) {
			throw new VerificationException(e.hashCode(), e.getCause(), e.getMessage(), e);
		} finally {
			// Wipes the same arrays just placed in the cache map.
			CodecUtils.wipeAll(dk, key, salt, iv, _data2, tmp2, wrappedData, dataArray, combinedKeyMaterial, encSymIv);
		}
	}

}
