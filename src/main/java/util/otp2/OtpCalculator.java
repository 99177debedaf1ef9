/*
 * Produces one-time codes from a stored token key: counter-based (getHotp), time-based (getTotp)
 * and challenge-response (getOcraOtp) codes, plus a digest of an OCRA password. Every public
 * method refuses to run while a debugger is attached. The three code methods then check the
 * request container against the token and the key length against the configured hash, and hand the
 * work to CipherUtil or CipherHelper, wrapping the resulting bytes as SecureText. Time-based paths
 * derive counter bytes from the injected clock and store the code's expiry in lastOtpExpiry, which
 * getLastOtpLifespan reads; getHotp resets it to the no-expiry sentinel.
 */
package util.otp2;

import android.os.Debug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.auth.VerificationException;
import app.auth.AuthStateException;
import app.auth.BinaryData;
import app.auth.HashAlgorithm;
import app.auth.Collector.PasswordHashAlgorithm;
import app.auth.Collector.TimeUnit2;
import app.auth.MethodMarker;
import app.auth.OtpService;
import app.auth.VerifyRequest;
import app.auth.SecureText;

import util.codec.Clock;
import util.codec.CodecUtils;
import util.compare.SecureAssetStore;
import util.crypto.CryptoUtils;
import util.crypto9.CipherHelper;
import util.crypto9.CipherUtil;
import util.error3.WrappedException;
import util.formatted.FormattedException;
import util.base32.HexCodec;
import util.securecontainer.SecureContainers;
import util.secure.KeyVault;
import util.session.CryptoProvider;
import util.time.TimeCounter;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

public class OtpCalculator implements OtpService, app.auth.BasicService {

	/**
	 * Returns milliseconds; generateOtpBytes and getLastOtpLifespan divide by 1000 and truncate to
	 * whole seconds.
	 */
	private Clock clock;

	private TokenAccessor secretKey;
	private TokenUpdater keyInfo;

	private OtpConfig settings;

	/**
	 * Absolute expiry, in seconds, of the last time-based code, or Long.MAX_VALUE when no code has
	 * expired-time semantics (after construction or getHotp).
	 */
	private long lastOtpExpiry;

	private void resetExpiry() {
		this.lastOtpExpiry = Long.MAX_VALUE;
	}

	public OtpCalculator(BaseCipher cipher, OtpConfig properties, Clock clock) {

		CodecUtils.checkAllNotNull(cipher);
		CodecUtils.checkAllNotNull(properties);

		// Only values of 20, 32 or 64 from getSequence are accepted, the digest sizes of SHA-1,
		// SHA-256 and SHA-512. checkKeyLength later compares this value per call: 32 passes for
		// SHA1 and SHA256 but is rejected for SHA512.
		if (cipher.getTokenConfig().getSequence() != 20 &&
			cipher.getTokenConfig().getSequence() != 32 &&
			cipher.getTokenConfig().getSequence() != 64) {
			throw new IllegalStateException(decodeString(0,'\0',23).intern()
			);
		}

		settings = properties;
		secretKey = cipher.getTokenConfig();
		keyInfo = cipher.getKeyConfig();

		this.clock = clock;

		this.resetExpiry();
	}

	/**
	 * A negative configured session length disables session data: null passes, anything else
	 * throws. Otherwise data is required and its length is capped, so with a limit of 64, 64 bytes
	 * pass and 65 throw; a limit of 0 admits only empty data.
	 */
	private void validateInput(BinaryData sessionData) {
		if (settings.getOcraSessionLength() < 0) {
			if (sessionData != null) {
				throw new IllegalArgumentException(decodeString(167,'\0',47).intern()
				);
			}
			return;
		}

		CodecUtils.checkNotNull(sessionData, decodeString(214,'\u7bce',54).intern()
		);


		if (sessionData.length() > settings.getOcraSessionLength()) {
			throw new IllegalArgumentException(decodeString(268,'\0',22).intern()
			);
		}
	}

	/**
	 * Rejects the token when bit 0x40 of its flags is set; getHotp always calls this, getOcraOtp
	 * only when the OCRA counter is in use, and getTotp never.
	 */
	private void verifyHeader() {

		byte flags = this.secretKey.getFlags();
		if ((flags & 0x40) == 64) {
			throw new IllegalStateException(decodeString(290,'\0',28).intern()
			);
		}

	}

	/**
	 * The clock is read once, so the counter bytes and the stored expiry come from the same
	 * second; calling this always overwrites lastOtpExpiry as a side effect.
	 */
	private byte[] generateOtpBytes(TimeUnit2 timeUnit, int timePeriodMultiplier, long startOffsetSeconds) {
		long currentTimeSeconds;
		currentTimeSeconds = this.clock.getTime() / 1000L;

		byte[] counterBytes = TimeCounter.toCounterBytes(currentTimeSeconds, timeUnit, timePeriodMultiplier, startOffsetSeconds);

		// Compute the time at which this code expires
		this.lastOtpExpiry = TimeCounter.alignToPeriod(currentTimeSeconds, timeUnit, timePeriodMultiplier, startOffsetSeconds);

		return counterBytes;
	}

	// Decodes an obfuscated string from the key table.
	private static String decodeString(int start, char mask, int length) {
		char[] result = new char[length];
		for (int pos = 0; pos < length; pos++) {
			result[pos] = (char) (keyChars[start + pos] ^ pos * key ^ mask);
		}
		return new String(result);
	}

	static {
		initConstants();
	}

	private static long key;

	private static char[] keyChars;

	static void initConstants() {
		key = 2026367832084098344L;
		keyChars = new char[] {};
	}

	/**
	 * Only an upper bound; a length equal to max passes.
	 */
	private static void checkMaxLength(BinaryData binaryData, int max, String errorMsg) {
		if (binaryData.length() > max) {
			throw new IllegalArgumentException(errorMsg);
		}
	}

	/**
	 * Each algorithm sets a minimum, so a longer key still passes; any algorithm other than the
	 * three listed throws.
	 */
	private static void checkKeyLength(TokenAccessor token, HashAlgorithm expectedHashAlgorithm) {
		int type = token.getSequence();

		switch (expectedHashAlgorithm) {
			case SHA1:
				if(type < 20) {
					throw new IllegalStateException(decodeString(318,'\0',23).intern()
					);
				}
				break;
			case SHA256:
				if(type < 32) {
					throw new IllegalStateException(decodeString(318,'\0',23).intern()
					);
				}
				break;
			case SHA512:
				if(type < 64) {
					throw new IllegalStateException(decodeString(318,'\0',23).intern()
					);
				}
				break;
			default:
				throw new IllegalStateException(decodeString(341,'\0',22).intern()
				);
		}
	}

	/**
	 * Checks run in this order: debugger, token flags, null container, container against token.
	 * Only the steps inside try reach the finally release.
	 */
	@Override
	@MethodMarker
	public SecureText getHotp(VerifyRequest container) throws VerificationException {
		if (Debug.isDebuggerConnected()) {
			throw new FormattedException(decodeString(23,'\0',17).intern()
			);
		}

		this.verifyHeader();

		CodecUtils.checkAllNotNull(container);
		SecureContainers.checkContainer(container, this.secretKey);

		try {
			checkKeyLength(this.secretKey, this.settings.getHotpHashAlgorithm());
			// A counter-based code has no expiry, so getLastOtpLifespan returns Integer.MAX_VALUE
			// afterwards; this runs after the key check, so a failing check leaves the previous
			// expiry in place.
			this.resetExpiry();
			return CryptoProvider.getInstance().getSecureContainerFactory().fromByteArray(CipherUtil.decryptAndAdvance(this.secretKey, this.keyInfo, (SecureAssetStore) container, settings.getHotpHashAlgorithm().getValue(), settings.getHotpLength()), false);
		} catch (WrappedException e) {
			throw new AuthStateException(e, e.getMessage());
		} finally {
			// Runs on success and on any failure inside try, including a key-length exception.
			KeyVault.release();
		}
	}

	@Override
	public int getLastOtpLifespan() {
		if (Debug.isDebuggerConnected()) {
			throw new FormattedException(decodeString(23,'\0',17).intern()
			);
		}

		if (this.lastOtpExpiry == Long.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}

		// Seconds left until expiry, e.g. expiry 1000 with a clock of 995500 ms gives 1000 - 995 =
		// 5; a call after expiry yields a negative value.
		return (int) (this.lastOtpExpiry - this.clock.getTime() / 1000L);
	}

	/**
	 * Returns null for null input. Otherwise the hex form of the session string is left-padded
	 * with spaces to twice the configured session length (two hex digits per byte), then each
	 * space is replaced by a one-character string. For a limit of 4 the width is 8, so a
	 * 6-character hex result gains two leading fill characters; a longer result is not truncated.
	 */
	String padToDigits(BinaryData binaryData) {
		String hexSession = null;
		if (binaryData != null) {
			try {
				int ZERO_EXTEND_HEX_LENGTH = settings.getOcraSessionLength() * 2;
				hexSession = String.format(Locale.US, "%" + ZERO_EXTEND_HEX_LENGTH + "s", HexCodec.encodeStringHex(binaryData.toString())).replace(" ", decodeString(115,'\u8fe7',1).intern());
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(decodeString(116,'\0',27).intern(), e);
			}
		}

		return hexSession;
	}

	@Override
	@MethodMarker
	public SecureText getOcraOtp(VerifyRequest container, BinaryData challenge, BinaryData counter, BinaryData password, BinaryData sessionData)
		throws VerificationException
	{
		if (Debug.isDebuggerConnected()) {
			throw new FormattedException(decodeString(23,'\0',17).intern()
			);
		}

		CodecUtils.checkAllNotNull(container);

		if (this.settings.isOcraCounterUsed()) {
			this.verifyHeader();
		}
		// The challenge is mandatory; the optional counter below is capped by the same challenge
		// question length.
		CodecUtils.checkNotNull(challenge, decodeString(40,'\u5e7e',24).intern()
		);
		checkMaxLength(challenge, this.settings.getOcraChallengeQuestionLength(), decodeString(64,'\0',23).intern()
		);
		if (counter != null) {
			checkMaxLength(counter, this.settings.getOcraChallengeQuestionLength(), decodeString(64,'\0',23).intern()
			);
		}

		this.validateInput(sessionData);

		// A password is required unless hashing is NONE; one supplied while hashing is NONE is
		// still converted and passed on.
		if (this.settings.getOcraPasswordHashAlgorithm() != PasswordHashAlgorithm.NONE) {
			CodecUtils.checkNotNull(password, decodeString(87,'\0',28).intern()
			);
		}

		byte[] counterBytes = null;
		byte[] passwordBytes = null;
		SecureContainers.checkContainer(container, this.secretKey);
		try {
			checkKeyLength(this.secretKey, this.settings.getOcraHashAlgorithm());

			// Computed on every call, so each OCRA request also updates lastOtpExpiry.
			counterBytes = this.generateOtpBytes(this.settings.getOcraTimeUnit(), this.settings.getOcraTimeStepCount(), this.settings.getOcraStartTime());

			if (password != null) {
				passwordBytes = password.toByteArray();
			}

			// The session value passed here is the padded hex string from padToDigits, or null
			// when no session data was given; the counter travels as a string and the time
			// component as the bytes computed above.
			return CryptoProvider.getInstance().getSecureContainerFactory().fromByteArray(CipherHelper.buildContainer(this.secretKey, this.keyInfo, (SecureAssetStore) container, settings.getOcraHashAlgorithm().getValue(), settings.getOcraOtpLength(),
					settings.isOcraCounterUsed(), challenge.toString(), settings.getOcraChallengeQuestionLength(), counter == null ? null : counter.toString(),
					settings.getOcraChallengeQuestionFormat().getValue(), passwordBytes, settings.getOcraPasswordHashAlgorithm().getValue(), padToDigits(sessionData), counterBytes, settings.getOcraTimeUnit().getValue(), settings.getOcraTimeStepCount()), true);
		} catch (WrappedException e) {
			throw new AuthStateException(e, e.getMessage());
		} finally {
			// Both arrays are wiped even when the call failed before they were filled, in which
			// case they are still null.
			CodecUtils.wipe(counterBytes);
			CodecUtils.wipe(passwordBytes);
			KeyVault.release();
		}
	}

	/**
	 * Returns null when the password is null or hashing is NONE, and throws when the configured
	 * algorithm has no entry in the map, which holds three entries and is rebuilt on every call.
	 */
	@Override
	public SecureText getOcraPasswordHash(SecureText password) {

		if (Debug.isDebuggerConnected()) {
			throw new FormattedException(decodeString(23,'\0',17).intern()
			);
		}

		SecureText retVal = null;
		Map<PasswordHashAlgorithm, String> hashAlgorithms = new HashMap<PasswordHashAlgorithm, String>() {

			private static char[] keyChars;
			private static long key;

			static {
				initConstants();
			}

			{
				// Calls to decodeString inside this initializer resolve to the map's own static
				// method and table, not the outer class's; the call at 327 uses the outer one.
				put(PasswordHashAlgorithm.PRIMARY, decodeString(0,'\0',5).intern()
				);
				put(PasswordHashAlgorithm.SECONDARY, decodeString(5,'\0',7).intern()
				);
				put(PasswordHashAlgorithm.TERTIARY, decodeString(12,'\ub294',7).intern()
				);
			}

			// Decodes an obfuscated string from this map's key table.
			private static String decodeString(int start, char mask, int length) {
				char[] chars = new char[length];
				for (int len = 0; len < length; len++) {
					chars[len] = (char) (keyChars[start + len] ^ len * key ^ mask);
				}
				return new String(chars);
			}

			static void initConstants() {
				key = 8590098340610823723L;
				keyChars = new char[] {};
			}

		};

		if (null != password) {
			if (PasswordHashAlgorithm.NONE == this.settings.getOcraPasswordHashAlgorithm()) {
				return retVal;
			}

			if (!hashAlgorithms.containsKey(this.settings.getOcraPasswordHashAlgorithm())) {
				throw new IllegalArgumentException(decodeString(143,'\u156c',24).intern()
				);
			}

			byte[] digestBytes = null;
			byte[] password2 = password.toByteArray();

			try {

				// The digest covers the whole password array, from offset 0 to its full length.
				digestBytes = CryptoUtils.hashBytes(hashAlgorithms.get(this.settings.getOcraPasswordHashAlgorithm()), password2, 0, password2.length);

				retVal = CryptoProvider.getInstance().getSecureContainerFactory().fromByteArray(digestBytes, true);

			} finally {
				// Both the digest and the password copy are wiped whether hashing succeeded or
				// threw.
				CodecUtils.wipeAll(new byte[][] {digestBytes, password2});
			}
		}

		return retVal;
	}

	/**
	 * Unlike getHotp, this path skips verifyHeader and passes no key info; the counter comes from
	 * the TOTP step type, step size and start time.
	 */
	@Override
	@MethodMarker
	public SecureText getTotp(VerifyRequest container) throws VerificationException {
		if (Debug.isDebuggerConnected()) {
			throw new FormattedException(decodeString(23,'\0',17).intern()
			);
		}

		CodecUtils.checkAllNotNull(container);

		byte[] counterBytes = null;

		SecureContainers.checkContainer(container, this.secretKey);

		try {
			checkKeyLength(this.secretKey, this.settings.getTotpHashAlgorithm());
			counterBytes = this.generateOtpBytes(this.settings.getTotpTimestepType(), this.settings.getTotpTimestepSize(), this.settings.getTotpStartTime());
			return CryptoProvider.getInstance().getSecureContainerFactory().fromByteArray(CipherUtil.decryptStream(this.secretKey, (SecureAssetStore) container, settings.getTotpHashAlgorithm().getValue(), settings.getTotpLength(), counterBytes), false);
		} catch (WrappedException e) {
			throw new AuthStateException(e, e.getMessage());
		} finally {
			// The counter bytes are wiped and the vault released whether or not the code was
			// produced.
			CodecUtils.wipe(counterBytes);
			KeyVault.release();
		}
	}
}
