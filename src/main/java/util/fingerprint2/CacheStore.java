/*
 * Manages references kept in the shared cache from CacheHolder.getInstance() and answers whether a
 * reference is allowed by checking that the cache holds an entry for it. bind loads sealed data
 * for a reference from the request's store and passes it to a SealedAsset, wiping both afterwards.
 * unbind deletes a cached entry, hands any key alias stored under the NKCACHE header to
 * FingerprintAuthenticator2, and closes that authenticator once the cache is empty. check and
 * purgeEntries both work through unbind, and failures from the cache reach callers as
 * VerificationException.
 */
package util.fingerprint2;

import android.os.Build;

import java.util.Map;
import java.util.Set;

import app.auth.AuthModeException;
import app.auth.AuthRequestException;
import app.auth.KeyStore2;
import app.auth.BinaryData;
import app.auth.CodedException;
import app.auth.ServiceException;
import app.auth.VerificationException;
import app.auth.VerifyRequest;
import lombok.SneakyThrows;
import util.codec.CodecUtils;
import util.crypto.XorCipher;
import util.registry.ConfigHolder;
import util.registry.PluginHost;
import util.registry.Validator;

/**
 * Validator backed by the {@link CacheStore2} cache.
 */
public class CacheStore implements KeyStore2, PluginHost, Validator {

	@Override
	@SneakyThrows
	public boolean isAllowed(String reference) {
		final CacheStore2 cache;
		cache = CacheHolder.getInstance();
		CodecUtils.checkAllNotNull(cache);
		try {
			// Any exception from the lookup is rethrown as a VerificationException that keeps its
			// message and the original exception.
			return cache.containsEntry(reference);
		} catch (Exception ex) {
			throw new VerificationException(ex.hashCode(), ex.getCause(),
					ex.getMessage(), ex);
		}
	}

	@Override
	public int getPriority() {
		return 2;
	}

	@SneakyThrows
	public void purgeEntries() {
		final Set<String> keys;
		try {
			keys = CacheHolder.getInstance().keys();
			// A null key set means there is nothing to purge.
			if (null == keys) {
				return;
			}
		} catch (ServiceException ex0) {
			throw new VerificationException(ex0.getCode(), ex0.getCause(), ex0.getMessage(), ex0);
		}
		// unbind reports a ServiceException as a VerificationException itself
		for (final String k : keys) {
			unbind(k);
		}
	}

	@Override
	public void check(final String reference) throws VerificationException {
		try {
			unbind(reference);
		} catch (Exception ex) {
			throw new VerificationException(ex.hashCode(), ex.getCause(),
					ex.getMessage(), ex);
		}
	}

	@Override
	@SneakyThrows
	public void bind(final String reference, final VerifyRequest request) {
		CodecUtils.checkAllNotNull(reference);
		CodecUtils.checkAllNotNull(request);
		// Devices below API level 23 are rejected with code 6200 before any data is loaded.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			throw new AuthRequestException(6200,
					unscramble("").intern(), null);
		}
		final SecurityChecks checker = new SecurityChecks();
		// A detected debugger stops binding with code 6202.
		if (checker.isDebugged()) {
			throw new VerificationException(6202,
					unscramble("").intern());
		}
		final SealedAsset asset = new SealedAsset(reference);
		CodecUtils.checkAllNotNull(asset);
		{
			BinaryData sealedData = null;
			try {
				sealedData = ((ConfigHolder) request).getStore().load(reference);
				asset.store(reference, sealedData);
			} catch (VerificationException vex0) {
				// A VerificationException is passed on as it is, so it is not wrapped a second
				// time by the broader handlers below.
				throw vex0;
			} catch (CodedException ex0) {
				throw new VerificationException(ex0.getCode(), ex0.getMessage(), ex0);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			} finally {
				// The loaded data and the asset are wiped in the finally block, so both are
				// cleared even when storing fails.
				if (null != sealedData) {
					sealedData.wipe();
				}
				{
					if (null != asset) {
						asset.wipe();
					}
				}
			}
		}
	}

	@Override
	@SneakyThrows
	public void unbind(final String reference) {
		CodecUtils.checkAllNonEmpty(reference);
		final CacheStore2 cache;
		try {
			cache = CacheHolder.getInstance();
			CodecUtils.checkAllNotNull(cache);
			// A reference with no cache entry fails with codes 4000 and 6214 before anything is
			// deleted.
			if (!cache.containsEntry(reference)) {
				throw new AuthModeException(4000,
				        6214, unscramble("").intern());
			}
			final byte[] keyData;
			final Map entries;
			entries = cache.loadEntries(reference);
			CodecUtils.checkAllNotNull(entries);
			keyData = (byte[]) entries.get(CacheStore2.HeaderField.NKCACHE.getLabel());
			// Only a non-empty NKCACHE value is read as an alias and passed to storeKey.
			if (0 < keyData.length) {
				// the entry references a key alias
				final String alias;
				alias = new String(keyData);
				CodecUtils.checkAllNonEmpty(alias);
				FingerprintAuthenticator2.getInstance().storeKey(alias);
			}
			cache.deleteEntry(reference);
			// Once the last entry is gone, the authenticator is closed.
			if (0 == cache.keys().size()) {
				FingerprintAuthenticator2.getInstance().close();
			}
		} catch (ServiceException ex0) {
			throw new VerificationException(ex0.getCode(), ex0.getCause(), ex0.getMessage(), ex0);
		} 
	}
	
	@Override
	public Validator getValidator() {
		// This object is its own Validator.
		return this;
	}
	
	static void initKey() {
		key = 9045960729757993030L;
	}
	
	private static int stateA;
	private static int stateB;
	
	private static long key;
	
	static {
		initKey();
		stateA = 0;
		stateB = 1;
	} 

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String unscramble(String input) {
		char[] chars = null;
		if (input != null) {
			chars = input.toCharArray();
		}
		chars = XorCipher.decode(key, chars);
		// The first four decoded characters act as a repeating mask for the rest, and the result
		// leaves them out.
		for (int index = 4; index < chars.length; index++) {
			chars[index] = (char) ((chars[index] ^ chars[index % 4]) ^ (index - 4) * key);
		}
		return new String(chars, 4, chars.length - 4);
	}

}
