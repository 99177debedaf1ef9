/*
 * Keeps client secrets in two tiers for an Android client: durable secrets go through one
 * SecureStorage built at construction, while short-lived byte values and Wipeable objects stay in
 * in-memory maps keyed by the Base64 text of their byte names. The constructor takes its key from
 * the config's event listener when there is one, and otherwise derives it from the client id and
 * the device's Android id. It then builds the storage and wipes the key. Values given to put are
 * held XOR-masked, and recoverValue unmasks them. Each non-private method is synchronized, so the
 * maps and storage are used by one thread at a time.
 */
package util.auth;

import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import util.client2.ClientException;
import util.codec6.CipherUtil;
import util.codec6.Codec;
import util.config.ClientConfig;
import util.crypto12.CryptoException;
import org.bouncycastle.util.encoders.Base64;
import util.protocol2.Wipeable;

final class SecureSessionStore {

    /**
     * Backing storage for durable secrets; it is set once in the constructor and reset by clear.
     */
    private SecureStorage session = null;
    /**
     * Holds masked values, while keyMap holds their masks under the same Base64 name; recoverValue
     * needs both entries.
     */
    private HashMap<String, byte[]> valueMap;
    private HashMap<String, byte[]> keyMap;
    private HashMap<String, Wipeable> objectMap;

    public SecureSessionStore(ClientConfig clientConfig) throws CryptoException, ClientException {
        byte[] key;
        if(clientConfig.getEventListener() != null){
            key = clientConfig.getEventListener().getKey();
        }
        else {
            key = deriveKey(clientConfig.getClientId().getBytes(), Settings.Secure.getString(clientConfig.getContext().getContentResolver(),Settings.Secure.ANDROID_ID).getBytes());
        }

        session = new SecureStorage(key,clientConfig.getClientId().getBytes(),clientConfig.getRetryPolicy(),clientConfig.getCookieJar(),clientConfig.getCache());

        // The key array is wiped once SecureStorage has been built from it, so this object keeps
        // no copy of its own.
        Codec.wipe(key);
        valueMap = new HashMap<String,byte[]>();
        keyMap = new HashMap<String, byte[]>();
        objectMap = new HashMap<String, Wipeable>();
    }

    private static final byte[] emptyBytes = new byte[]{};

    // Derives the session key from the client id and the device's Android id.
    private byte[] deriveKey(byte[] part1, byte[] part2) throws ClientException {

        // emptyBytes adds no length, so the block is just part1 followed by part2; for example, a
        // 5-byte id and a 16-byte device id give 21 bytes.
        byte[] block = new byte[part1.length + part2.length + emptyBytes.length];

        System.arraycopy(part1, 0, block, 0, part1.length);
        System.arraycopy(part2, 0, block, part1.length, part2.length);
        System.arraycopy(emptyBytes, 0, block, part1.length + part2.length, emptyBytes.length);

        try {
            // The same block is passed as both arguments, and both checked exceptions are turned
            // into a ClientException.
            return CipherUtil.transform(block, block);
        } catch (InvalidKeyException e) {
            throw new ClientException("Invalid Key Exception in IPMSSession", e);
        } catch (NoSuchAlgorithmException e) {
            throw new ClientException("Invalid Key Exception in IPMSSession", e);
        }
    }

    /**
     * Saves the key through the storage and then drops both the in-memory value and the mask for
     * that name, so contains(key) is false afterwards; a null or empty key does nothing.
     */
    synchronized void discard(byte[] key) throws ClientException {
        if(key != null && key.length > 0) {
            session.save(key);
            byte[] newVal = new byte[10];
            String name = toKey(key);

            valueMap.put(name, newVal);
            valueMap.put(name, newVal);
            valueMap.remove(name);
            keyMap.remove(name);
        }

    }
    
    /**
     * Base64 text is used as the map key so that two arrays with equal contents find the same
     * entry, which raw arrays as keys would not.
     */
    private String toKey(byte[] key){
        return new String(Base64.encode(key));
    }

    synchronized byte[] decryptSession(byte[] key) throws ClientException {
        return session.fetch(key);
    }

    // Signs the client's data with the session credentials kept for it at registration.
    synchronized byte[] sign(byte[] key) throws ClientException {
        byte[] credentials = decryptSession(key);
        if (credentials == null || credentials.length == 0) {
            throw new ClientException("Client has not yet been registered!");
        }
        try {
            // The credentials are wiped in the finally block whether transform returns or throws.
            return CipherUtil.transform(credentials, key);
        } catch (java.security.GeneralSecurityException e) {
            throw new ClientException(e, "Cannot sign the request");
        } finally {
            Codec.wipe(credentials);
        }
    }

    /**
     * A null or empty name or value is ignored without error; otherwise the whole value is passed,
     * at offset 0 with its full length.
     */
    synchronized void store(byte[] name, byte[] value) throws ClientException {
        if(name != null && name.length > 0 && value != null && value.length > 0) {
           session.storeSecret(name,value,0,value.length);
        }
    }

    // Values are kept XOR-masked with a random key of the same length.
    synchronized void put(byte[] name, byte[] value) throws Throwable {

        if(name != null && name.length > 0 && value != null && value.length > 0) {

            // The mask has the value's length; for example, value {0x41,0x42} with mask
            // {0x0F,0xF0} is stored as {0x4E,0xB2}, and recoverValue XORs it back.
            byte[] xorKey = randomBytes(value.length);

            String valuName = toKey(name);
            keyMap.put(valuName, xorKey);
            byte[] newVal = Codec.xor(value, xorKey);
            valueMap.put(valuName, newVal);
        }

    }

    /**
     * Fills len bytes by calling, through reflection, a method on a SecureRandom whose names come
     * from decryptLiteral; a failure in that call is rethrown as its cause, and
     * NoSuchAlgorithmException falls back to Codec.fillIndexes.
     */
    private byte[] randomBytes(int len) throws Throwable {
        byte[] key = new byte[len];

        try {
            SecureRandom sr = SecureRandom.getInstance(decryptLiteral(new int[]{}, "", true).intern());

        try {
            Class.forName(decryptLiteral(new int[]{}, "", true).intern()).getMethod(decryptLiteral(new int[]{}, null, true).intern(),new Class[]{byte[].class}).invoke(sr,new Object[]{key});
        }catch(Throwable t) {

        throw t.getCause();
        }

        } catch (NoSuchAlgorithmException e) {
            key =  Codec.fillIndexes(key);
        }

        return key;
    }

    /**
     * Objects are kept unmasked, and a later put under the same name replaces the earlier one.
     */
    synchronized void putObject(byte[] name, Wipeable object) {
        if(name != null && name.length > 0 && object != null) {
            String valuName = toKey(name);
            objectMap.put(valuName, object);
        }
    }

    synchronized byte[] recoverValue(byte[] name) {

        if(name != null && name.length > 0){
            String valuName = toKey(name);
            // Both lookups use the same Base64 name; a null or empty name returns an empty array
            // rather than null.
            return Codec.xor(valueMap.get(valuName),keyMap.get(valuName));
        }

        return new byte[0];
    }

    synchronized Wipeable getObject(byte[] name) {
        if(name != null && name.length > 0) {
            String valuName = toKey(name);
            return objectMap.get(valuName);
        }

        return null;
    }

    /**
     * Checks only the durable storage, whereas contains checks only the in-memory valueMap.
     */
    synchronized boolean verify(byte[] key) throws ClientException {

        if(key == null || key.length == 0){
            return false;
        }

        return session.contains(key);

    }

    synchronized boolean contains(byte[] name) {

        if(name == null || name.length == 0){
            return false;
        }

        String valuName = toKey(name);

        return valueMap.containsKey(valuName);
    }

    /**
     * Removed Wipeable objects are dropped from the map without any call on them.
     */
    synchronized void clear() {
        session.reset();
        valueMap.clear();
        keyMap.clear();
        objectMap.clear();
    }

    /**
     * Filled by initCharTable in the static block; decryptLiteral copies slices of it.
     */
    private static char[] charTable;
    /**
     * The two counters are static and shared across calls, and the returned characters never
     * depend on them.
     */
    private static int decodeStateA = 0;
    private static int decodeStateB = 1;

    static{
    	initCharTable();
    }

    // Rebuilds a literal from a slice of the character table: undoes the
    // doubling with carry, rotates, optionally reverses and shifts down.
    private static String decryptLiteral(int[] shape, String encVal, boolean flip) throws UnsupportedEncodingException {

    	byte[] allChars = null;
    	if(encVal != null){
    		decodeStateA = (decodeStateB + 23) % 128;
    		allChars = encVal.getBytes("ISO-8859-1");
    	}

    	// The shape array holds position, length, pad and shift, in that order.
    	int pos = shape[0];
    	int len = shape[1];
    	int pad = shape[2];
    	int shift = shape[3];

    	char[] tChars = new char[len];
    	System.arraycopy(charTable, pos, tChars, 0, len);

    	if(allChars != null){
    		decodeStateA = (decodeStateB + 61) % 128;
    		char[] okChars = new char[len];
    		char curChar = '\0';
    		decodeStateA = (decodeStateB + 125) % 128;
    		for(int po = 0; po < len; po++){
    			if(allChars[po] == 1){
    				// Each output char is twice the input char, plus the flag bit, minus the
    				// previous output char; for example, 65 with flag 1 after 0 gives 131, and 66
    				// with flag 0 then gives 132 minus 131, which is 1.
    				okChars[po] = (char) ((tChars[po] << 1) + 1 - curChar);
    			}else{
    				okChars[po] = (char) ((tChars[po] << 1) - curChar);
    			}
    			curChar = okChars[po];
    			decodeStateA = (decodeStateB + 57) % 128;
    		}
    		tChars = okChars;
    	}

    	if(shift > 0){
    		decodeStateB = (decodeStateA + 85) % 128;
    		char[] okChars = new char[len];
    		System.arraycopy(tChars, 0, okChars, 0, len);
    		// Rotates left by shift; for example, with len 5 and shift 2, abcde becomes cdeab.
    		System.arraycopy(okChars, 0, tChars, len - shift, shift);
    		System.arraycopy(okChars, shift, tChars, 0, len - shift);
    	}

    	if(flip){
    		decodeStateA = (decodeStateB + 27) % 128;
    		char[] okChars = new char[len];
    		for(int i = 0; i < len; i++){
    			decodeStateA = (decodeStateB + 99) % 128;
    			boolean extraStep = decodeStateA % 2 == 0;
    			// Reverses the characters.
    			okChars[i] = tChars[len - i - 1];
    			if(extraStep){
    				decodeStateA = (decodeStateB + 57) % 128;
    			}
    		}
    		tChars = okChars;
    		decodeStateA = (decodeStateB + 113) % 128;
    	}

    	if(pad > 0){
    		decodeStateA = (decodeStateB + 41) % 128;
    		for(int ih = 0; ih < len; ih++){
    			decodeStateB = (decodeStateA + 111) % 128;
    			// Lowers each character by pad.
    			tChars[ih] -= pad;
    			if(decodeStateB % 2 != 0){
    				decodeStateA = (decodeStateB + 43) % 128;
    			}
    		}
    	}

    	return new String(tChars);
    }

	static void initCharTable(){
		charTable = new char[]{};
	}


}
