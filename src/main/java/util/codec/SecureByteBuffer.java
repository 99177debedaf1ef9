/*
 * Holds a byte payload only in encrypted form. Each time data is set, a fresh 16-byte key and a
 * block-sized IV are drawn and saved in a key store under this instance's id, and the padded data
 * is encrypted with them. Reading back loads that key and IV, decrypts, and strips the padding to
 * the recorded byte length. Key, IV and plaintext arrays are wiped after each step, and wiping the
 * buffer also removes its store entry.
 */
package util.codec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.auth.AuthStateException;
import app.auth.SecureText;
import app.auth.ServiceException;
import util.cache.CacheProvider;
import util.cache.DataStore;
import util.cipher.CharMixer;
import util.cipher2.BlockPadding;
import util.cipher2.Cipher2;
import util.cipher2.SecureRandomHelper;
import util.crypto2.ValidatedKey;

public class SecureByteBuffer extends EncodedString {
	private static char keyCharA;
	private static char keyCharB;
	private static char keyCharC;
	private static char keyCharD;
	private SecureRandomHelper random;
	private DataStore keyStore;
	private Cipher2 cipher;
	private long keyId;
	private int byteLength;
	/**
	 * Each buffer takes the next value as its key-store id, so ids stay unique across instances in
	 * the process.
	 */
	static final AtomicLong idCounter;

	static {
		initKeys();
		idCounter = new AtomicLong(0L);
	}

	// Decodes pairs of chars with the mixer; the first decoded char holds the text length.
	private static String decodeString(String encoded) {
		char[] source = encoded.toCharArray();
		char[] decoded = new char[source.length];
		char[] pair = new char[2];
		for (int i = 0; i < source.length; i += 2) {
			pair[0] = source[i];
			pair[1] = source[i + 1];
			CharMixer.mix(pair, keyCharD, keyCharA, keyCharB, keyCharC);
			decoded[i] = pair[0];
			decoded[i + 1] = pair[1];
		}
		return new String(decoded, 1, decoded[0]);
	}
	
	public SecureByteBuffer(byte[] data,boolean wipeInputData) {
		this(data,wipeInputData,null,null,null);
	}

	/**
	 * Null helpers fall back to defaults, which lets clone share the same random source, store and
	 * cipher.
	 */
	SecureByteBuffer(byte[] data, boolean wipe, SecureRandomHelper randomHelper, DataStore keyStore, Cipher2 cipher) {
		super();
		if(null==data)
			throw new IllegalArgumentException(decodeString("").intern());
		this.random = (null==randomHelper) ? new SecureRandomHelper() : randomHelper;
		this.keyStore = (null==keyStore)?  CacheProvider.getInstance() : keyStore;
		this.cipher = (null==cipher)?Cipher2.create(3) : cipher;
		this.keyId = nextId();
		byteLength = data.length;
		// byteLength keeps the unpadded size, which decryption needs to strip the padding.
		length = byteLength;
		this.data = encrypt(data);
		if(wipe) {
			CodecUtils.wipe(data);
		}
	}
	
	@Override
	public SecureText append(SecureText value) {
		byte [] data = null;
		try {
			super.append(value);
			data = super.data;
			// The combined plaintext length is recorded before encryption, and the finally block
			// wipes that plaintext.
			byteLength = data.length;
			this.data = encrypt(data);
			
		} finally {
			CodecUtils.wipe(data);
		}
		return this;
	}

	@Override
	public SecureText clone() {
		byte [] data = null;
		try {
			// The new buffer re-encrypts this plaintext under its own id and key. The finally
			// block still wipes it if construction throws.
			data = toByteArray();
			SecureByteBuffer clone = new SecureByteBuffer(data,true, this.random, keyStore, cipher);
			clone.setCharset(getCharset());
			clone.length = this.length;
			return clone;
		} finally {
			CodecUtils.wipe(data);
		}
	}

	@Override
	public int length() {
		return byteLength;
	}
	
	@Override
	public byte[] toByteArray() {
		return decryptBytes();
	}
	
	@Override
	public void wipe() {
		super.wipe();
		try {
			// Without its key entry, the stored ciphertext can no longer be decrypted.
			keyStore.remove(keyId);
		} catch (ServiceException e) {
			throw new AuthStateException(e, e.getMessage());
		}
	}
	
	private long nextId() {
		return idCounter.getAndIncrement();
	}
	
	private byte [] decryptBytes() {
		ValidatedKey keyValue = null;
		byte [] iv = null;
		byte [] bytes = null;
		Map<String,byte[]> values = null;
		try {
			values = keyStore.load(keyId);
			keyValue = new ValidatedKey(values.get(DataStore.CipherPart.KEY.getSuffix()),decodeString("").intern() );
			iv = values.get(DataStore.CipherPart.IV.getSuffix());  
			bytes = cipher.decrypt(keyValue, this.data, iv);
			// Ciphertext covers whole blocks, so the recorded byte length tells unpad how many
			// bytes to keep.
			return BlockPadding.unpad(BlockPadding.PadMode.RANDOM, bytes, byteLength);
		} catch (ServiceException ex) {
			throw new AuthStateException(ex, ex.getMessage());
		} finally {
			if(null!= keyValue) keyValue.invalidate();
			CodecUtils.wipeAll(iv,bytes);
			CodecUtils.wipeValues(values);
		}
	}
	
	private byte [] encrypt(byte [] data) {
		byte [] iv = null;
		byte [] bytes = null;
		byte [] keyValue = null;
		ValidatedKey key = null;
		Map<String,byte[]> values = new HashMap<String,byte[]>();
		try {
			keyValue = random.nextBytes(16);
			
			String op = decodeString("").intern();
			key = new ValidatedKey(keyValue, op);
			iv = random.nextBytes(cipher.getBlockSize());
			values.put(DataStore.CipherPart.KEY.getSuffix(), keyValue);
			values.put(DataStore.CipherPart.IV.getSuffix(), iv);
			// After append, the same id is reused, so the existing key entry is replaced.
			if(keyStore.contains(keyId))
				keyStore.update(keyId, values);
			else
				keyStore.store(keyId, values);
			bytes = BlockPadding.pad(BlockPadding.PadMode.RANDOM, data, cipher.getBlockSize());
			return cipher.encrypt(key, bytes, iv);
		} catch (ServiceException e) {
			throw new AuthStateException(e, e.getMessage());
		} finally {
			//keyValue may be pointed to by key
			if(null != key) key.invalidate();
			CodecUtils.wipeAll(iv,bytes,keyValue);
			CodecUtils.wipeValues(values);
		}
	}	
	
	/**
	 * The static initializer calls this before any decoding, because decodeString reads these
	 * chars.
	 */
	static void initKeys() {
		keyCharA = 0x1d10;
		keyCharB = 0x2d0e;
		keyCharD = 0xffb4;
		keyCharC = 0xa91c;
	}
}
