/*
 * A key-value store that hands the transformation of keys and values to a SecureStore engine bound
 * to the store's full name. attach must run first. It rejects a store that is already open or a
 * factory that is not a Config, then picks the priority mode, loads the engine and marks the store
 * open. verify needs an open store and non-empty data and hash, and passes the chosen mode to the
 * engine. Renaming and closing are forwarded to the engine.
 */
package util.crypto11;

import util.crypto12.CryptoException;
import util.crypto12.CryptoFactory;
import util.crypto12.Priority;

/**
 * A store whose keys and values are encrypted and decrypted through a {@link SecureStore}.
 */
class SignedCipher extends BaseStore {

    private static final byte[] emptyBytes = new byte[0];
    private static final String emptyString = new String(emptyBytes);

    /**
     * Field initializers run after the superclass constructor returns, so getFullName() here sees
     * the name that constructor set.
     */
    private SecureStore engine = new SecureStore(getFullName());
    /**
     * Stays null until attach succeeds; verify reaches it only after its open check.
     */
    private Priority mode;

    SignedCipher(String keyStoreName) {
        super(keyStoreName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(CryptoFactory cryptoFactory) throws CryptoException {
        if (isOpen()) {
            throw new CryptoException(decryptString("", 170, 2, false, 70).intern());
        }
        if (!(cryptoFactory instanceof Config)) {
            throw new CryptoException(decryptString("", 169, 23, true, 73).intern());
        }
        // The inherited lock makes setting the mode, loading the engine and raising the open flag
        // a single step for other holders of that lock.
        synchronized (lock) {

            Config config = (Config) cryptoFactory;
            Priority factory = config.getLevel();
            // A Config with no level falls back to MEDIUM.
            mode = factory == null ? Priority.MEDIUM : factory;

            engine.loadFromSource(getFullName(), cryptoFactory);
            // Set last, so if loadFromSource throws, the store stays closed and attach can be
            // retried.
            open = true;

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean verify(byte[] data, byte[] hash) throws CryptoException {
        if (!isOpen())
            throw new CryptoException(decryptString("", 171, 41, false, 54).intern());
        if (data == null || data.length == 0)
            throw new CryptoException(decryptString("", 171, 19, false, 47).intern());
        if (hash == null || hash.length == 0) {
            throw new CryptoException(decryptString("", 171, 19, false, 47).intern());
        }

        boolean result = engine.verifyEntry(data, hash, mode);
        // Runs only when verifyEntry returns normally; an exception from the engine skips reset.
        reset();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final String getStoreName() {
        return emptyString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final byte[] encryptKey(byte[] key) throws CryptoException {
        return engine.encrypt(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final byte[] decryptEntry(byte[] key) throws CryptoException {
        return engine.decryptBytes(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final byte[] encryptValue(byte[] value) throws CryptoException {
        return engine.decrypt(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final byte[] decryptValue(byte[] value) throws CryptoException {
        return engine.decryptSecure(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getMaxValueLength() {
        // No length cap is placed on values.
        return Integer.MAX_VALUE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void setName(String name) {
        // Re-targets the engine at getFullName() rather than at the argument.
        engine.clearAndStore(getFullName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onClose() {
        engine.wipeKeys();
    }

    private static int decodeKey = 76;

    /**
     * Decodes an obfuscated string: shifts every char, rotates the result left
     * and optionally reverses it.
     */
    private static String decryptString(String encrypted, int shiftKey1, int rightShiftKey1, boolean xorNeeded, int lengthKey1) {
      char[] __dataArray__ = encrypted != null ? encrypted.toCharArray() : null;
      // The output always has lengthKey1 chars, so the input must have at least that many.
      char[] __resultArray__ = new char[lengthKey1];
      for (int __counter__ = 0; __counter__ < lengthKey1; __counter__++) {
        // Each char becomes shiftKey1 plus the input char minus decodeKey, wrapped to 16 bits by
        // the char cast.
        __resultArray__[__counter__] = (char) (shiftKey1 + __dataArray__[__counter__]);
        __resultArray__[__counter__] -= decodeKey;
      }
      if (rightShiftKey1 > 0) {
        char[] __temporaryArray__ = new char[lengthKey1];
        System.arraycopy(__resultArray__, 0, __temporaryArray__, 0, lengthKey1);
        // Together with the next copy this rotates left by rightShiftKey1. For example, with
        // length 5 and shift 2, chars 2..4 move to 0..2 and chars 0..1 move to 3..4.
        System.arraycopy(__temporaryArray__, 0, __resultArray__, lengthKey1 - rightShiftKey1, rightShiftKey1);
        System.arraycopy(__temporaryArray__, rightShiftKey1, __resultArray__, 0, lengthKey1 - rightShiftKey1);
      }
      if (xorNeeded) {
        char[] __temporaryArray__ = new char[lengthKey1];
        for (int __index__ = 0; __index__ < lengthKey1; __index__++) {
          // Reverses the rotated chars, so index 0 takes the last one.
          __temporaryArray__[__index__] = __resultArray__[lengthKey1 - __index__ - 1];
        }
        __resultArray__ = __temporaryArray__;
      }
      return new String(__resultArray__);
    }
}
