package util.codec3;

import util.codec.CodecUtils;
import util.crypto.ByteCipher;

/**
 * Utility class for key derivation using a challenge and sessionId.
 */
public final class KeyDerivation {

	// Eight-byte blocks: challenge goes to offset 0, session id to offset 4;
    // the two blocks differ only in byte 2.
    private static final byte[] SESSION_KEY_PATTERN = {
            0x00, 0x00, (byte) 0xF0, 0x00, 0x00, 0x00, 0x00, 0x00}	;
    private static final byte[] MAC_KEY_PATTERN = {
            0x00, 0x00, 0x0F, 0x00, 0x00, 0x00, 0x00, 0x00}	;
    
	/**
	 * Derives a key by encrypting two blocks built from the challenge and
	 * sessionId and joining both results.
	 *
	 * @param encryptionKey The key for the block cipher.
	 * @param challenge     Its first 2 bytes are used.
	 * @param sessionId     Its first 4 bytes are used.
	 * @return The derived key.
	 */
public static byte[] deriveKey(final byte[] encryptionKey, final byte[] challenge, final byte[] sessionId) {
	
       	// These are held outside the try so the finally block can wipe them even when a copy or
       	// encryption throws.
       	byte[] data1 = null;
	byte[] data2 = null;
	byte[] hash1 = null;
	byte[] hash2 = null;
	try  {
	
        	data1 = SESSION_KEY_PATTERN.clone();
        	// A challenge shorter than 2 bytes or a sessionId shorter than 4 bytes throws
        	// ArrayIndexOutOfBoundsException.
        	System.arraycopy(challenge, 0, data1, 0, 2);
        	System.arraycopy(sessionId, 0, data1, 4, 4);
        	
        	data2 = MAC_KEY_PATTERN.clone();
        	System.arraycopy(challenge, 0, data2, 0, 2);
        	System.arraycopy(sessionId, 0, data2, 4, 4);
        
        	ByteCipher cipher1 = new ByteCipher(encryptionKey);
		ByteCipher cipher2 = new ByteCipher(encryptionKey);
        	hash1 = cipher1.encrypt(data1);
        	hash2 = cipher2.encrypt(data2);
        
        	// If each encryption returns 8 bytes, the key is 16 bytes.
        	byte[] sessionKey = new byte[hash1.length + hash2.length];
        	System.arraycopy(hash1, 0, sessionKey, 0, hash1.length);
        	System.arraycopy(hash2, 0, sessionKey, hash1.length, hash2.length);
        	return sessionKey;
        
    		} finally  {
   			// sessionKey is a separate array, so wiping the intermediates leaves the returned key
   			// intact.
   			CodecUtils.wipe(data1);
   			CodecUtils.wipe(data2);
   			CodecUtils.wipe(hash1);
   			CodecUtils.wipe(hash2);
    		}
	}
}
