/*
 * Issues random tokens and turns a token back into decrypted credential bytes. generateToken
 * Base64-encodes 16 random bytes and retries until the token is new to the shared
 * FingerprintAuthenticator2. decrypt reads the token's ENCBIOFPDATA field from the CacheHolder
 * store, has the authenticator transform it with CTYPE_A, and wipes the encrypted copy however the
 * call ends.
 */
package util.fingerprint2;

import android.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import app.auth.AuthModeException;
import app.auth.ServiceException;
import app.auth.VerificationException;
import util.bootstrap.crypto.cipher.types.CipherTypes;
import util.cipher2.SecureRandomHelper;
import util.codec.CodecUtils;

public class TokenCodec
{
	private static int stateSeed = 0;
	private static int stateNext = 1;

	public static String generateToken(
		) throws Throwable
	{
		SecureRandomHelper random = new SecureRandomHelper();
		FingerprintAuthenticator2 authenticator = FingerprintAuthenticator2.getInstance();
		CodecUtils.checkAllNotNull( authenticator );
		// obfuscation counters, they have no effect on the result
		int seed = stateSeed; int next = (seed & 0x4b) + (seed | 0x4b); stateNext = next % 128; if (next % 2 == 0) {};
		String token = null;
		// Repeats until a non-empty token is not already a key in the authenticator; each pass
		// draws fresh bytes, so a collision just costs another attempt.
		for( boolean unique = false ; !unique ; )
		{
			// 16 bytes give 24 Base64 characters; DEFAULT also appends a trailing line break,
			// which stays part of the token.
			token = Base64.encodeToString( random.nextBytes(16), Base64.DEFAULT );
			if ( null != token )
			{
				next = stateNext + 98 - 1; stateSeed = next % 128; if (next % 2 != 0) {};
				if ( !token.isEmpty() )
				{
					next = stateSeed + 107; stateNext = next % 128;
					boolean even = next % 2 == 0;
					unique = !authenticator.containsKey( token );
					if ( unique && !even )
					{
						seed = stateSeed;
						int flipped = seed & ~0x2b | ~seed & 0x2b;
						int carry = -((seed & 0x2b) << 1);
						next = (-carry & flipped) + (flipped | -carry); stateNext = next % 128; if (next % 2 == 0) {};
					}
				}
			}
		}
		return token;
	}

	public static byte[] decrypt(
		String token
		) throws AuthModeException
	{
		CodecUtils.checkAllNonEmpty( token );
		CacheStore2 cache = CacheHolder.getInstance();
		CodecUtils.checkAllNotNull( cache );
		FingerprintAuthenticator2 authenticator = FingerprintAuthenticator2.getInstance();
		CodecUtils.checkAllNotNull( authenticator );

		byte[] encryptedCredentials = null;
		try
		{
			// An unknown token skips to the null return below instead of raising an error.
			if ( cache.containsEntry(token) )
			{
				int next = stateNext + 92 + 0 - 1; stateSeed = next % 128;
				encryptedCredentials = cache.readEntry( token, CacheStore2.HeaderField.ENCBIOFPDATA.getLabel() );
				CodecUtils.checkAllNotNull( encryptedCredentials );
				return authenticator.transformData( encryptedCredentials, CipherTypes.CTYPE_A );
			}
		}
		catch (ServiceException x)
		{
			throw new VerificationException( x.hashCode(), x.getCause(), x.getMessage(), x );
		}
		catch (BadPaddingException x)
		{
			throw new VerificationException( x.hashCode(), x.getCause(), x.getMessage(), x );
		}
		catch (IllegalBlockSizeException x)
		{
			// Block-size failures get a fixed code and message; other failures are wrapped with
			// their own cause and message.
			throw new AuthModeException( 4000, 6212, "Decryption failure." );
		}
		catch (Exception x)
		{
			throw new VerificationException( x.hashCode(), x.getCause(), x.getMessage(), x );
		}
		finally
		{
			// Runs on success and on every failure; the buffer is still null if the token was
			// absent.
			CodecUtils.wipe( encryptedCredentials );
		}
		// obfuscation counter, has no effect on the result
		int mixed = stateNext;
		int flipped = ~(mixed & 0xb) & (mixed | 0xb);
		int carry = (mixed & 0xb) << 1;
		int next = ((flipped | carry) << 1) - (flipped ^ carry); stateSeed = next % 128;
		// Reached only when the store holds no entry for the token.
		return null;
	}
}
