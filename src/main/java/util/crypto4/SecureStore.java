/*
 * Wraps a field reader and writer so that the VIC_ATC and VIC_TC fields carry an authentication
 * value. Each write to either field first recomputes a MAC over both fields and stores it in
 * AUTHENTICATION. Each read of either field recomputes the MAC and throws SecurityException on a
 * mismatch. The MAC key is derived on each call from the DYNAMIC_SALT field, through a provider
 * object reached by reflection; the constructor first passes that provider the
 * SECURE_SCHEME_VERSION field. Other fields pass straight through, and message strings are decoded
 * from a static byte table when they are used.
 */
package util.crypto4;

import util.bootstrap.ReflectiveLoader;
import util.crypto.ByteCodec;
import util.crypto.CryptoUtils;
import util.crypto2.ValidatedKey;
import util.codec.CodecUtils;
import util.cache2.TokenStore;
import util.token2.FieldReader;
import util.token2.FieldWriter;
import util.token2.TokenField;
import util.secure.KeyVault;

/**
 * Integrity protection layer for token storage fields.
 * Keeps an authentication value over the VIC_ATC and VIC_TC fields and verifies it on read.
 */
public class SecureStore implements KeyStore2 {

    private FieldReader source;
    private FieldWriter target;
    
    /**
     * Crypto object used only through reflection; it is set once in the constructor, either to the
     * caller's object or to a new KeyVault provider.
     */
    private Object provider;

    /**
     * Delegates with a default provider and without resetting any field.
     */
    public SecureStore(FieldReader source, FieldWriter target) {
        this(source, target, null, false);
    }

    /**
     * Initializes secure storage wrapper.
     *
     * @param source field reader
     * @param target field writer
     * @param tokenReference provider object, or null to create a default one
     * @param freshInit true to zero VIC_ATC and VIC_TC and store a fresh authentication value
     */
    public SecureStore(FieldReader source, FieldWriter target, Object tokenReference, boolean freshInit) {
        // Both endpoints are required because every read goes to source and every write goes to
        // target.
        if (null == source) {
            throw new IllegalArgumentException(
                    decodeString(-1181390621, -25, (byte) 127, -162506388, (short) 68).intern());
        }
        if (null == target) {
            throw new IllegalArgumentException(
                    decodeString(-1181390590, -25, (byte) 111, -162506388, (short) 81).intern());
        }

        this.source = source;
        this.target = target;

        this.provider = null != tokenReference ? tokenReference : KeyVault.newProvider();
        // Runs before the freshInit block, so the provider has the scheme version before
        // storeAuthentication derives a key through it.
        initProvider();

        /*
         * Zero the VIC_ATC and VIC_TC fields and store their authentication value.
         */
        if (freshInit) {
            // The same sixteen zero bytes are written to both fields and fed to the MAC, so
            // computeMac's arraycopy throws if the IV length exceeds 16.
            byte[] nullData = new byte[16];

            target.setField(TokenField.VIC_ATC, nullData);
            target.setField(TokenField.VIC_TC, nullData);

            storeAuthentication(nullData, nullData);
        }
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getValue(TokenField field) {
        // The value is read before the check, so if verification fails the SecurityException
        // propagates and the value is never returned.
        byte[] value = source.getValue(field);

        if (isProtected(field)) {
            verifyIntegrity();
        }

        return value;
    }

    /** {@inheritDoc} */
    @Override
    public void setField(TokenField field, byte[] value) {
        if (null == value) {
            throw new IllegalArgumentException(
                    decodeString(-1181390555, -25, (byte) 9, -162506386, (short) 68).intern());
        }

        if (!isProtected(field)) {
            target.setField(field, value);
            return;
        }

        // A protected field changes: refresh the authentication value before writing it.
        if (field == TokenField.VIC_ATC) {
            // The MAC covers the new VIC_ATC with the currently stored VIC_TC; it is stored before
            // the field, so if computing it throws, neither AUTHENTICATION nor the field changes.
            storeAuthentication(value, source.getValue(TokenField.VIC_TC));
            target.setField(field, value);
            return;
        }

        if (field != TokenField.VIC_TC) {
            target.setField(field, value);
            return;
        }

        // Mirror case: the stored VIC_ATC is paired with the new VIC_TC.
        storeAuthentication(source.getValue(TokenField.VIC_ATC), value);
        target.setField(field, value);
    }

    /**
     * Derives the MAC key from the given salt.
     */
    ValidatedKey deriveKey(byte[] materialData) {
        try {
            byte[] wrapping = null;

            try {
                wrapping = KeyVault.getData();
                Object cryptoProvider = provider;
                byte[] derived;
                try {
                    // Invokes the provider's two-array method with the salt and the vault data;
                    // the catch unwraps the reflection wrapper so the provider's own exception
                    // propagates.
                    derived = (byte[]) ((Class<?>) ReflectiveLoader.load(0, 12, '\u9a93'))
                            .getMethod("\u02ce", byte[].class, byte[].class)
                            .invoke(cryptoProvider, new Object[]{materialData, wrapping});
                } catch (Throwable e) {
                    throw e.getCause();
                }

                String algorithm = decodeString(-1181390558, -25, (byte) 77, -162506407, (short) -80).intern();
                return new ValidatedKey(derived, algorithm);
            } finally {
                // Runs whether derivation succeeds or throws.
                CodecUtils.wipe(wrapping);
            }
        } catch (Throwable e) {
            // rethrow lets checked exceptions escape without a throws clause.
            throw rethrow(e);
        }
    }

    /**
     * Computes authentication value for stored fields.
     */
    private byte[] computeMac(byte[] field1, byte[] field2) {
        ValidatedKey derivedKey = null;

        byte[] payload = null;

        try {
            byte[] salt = source.getValue(TokenField.DYNAMIC_SALT);
            int blockLen = TokenStore.TokenField.IV.getLength();

            // The payload is the first blockLen bytes of each field back to back, so a 16-byte IV
            // length gives 32 bytes; a field shorter than blockLen makes arraycopy throw
            // IndexOutOfBoundsException.
            payload = new byte[blockLen + blockLen];

            System.arraycopy(field1, 0, payload, 0, blockLen);
            System.arraycopy(field2, 0, payload, blockLen, blockLen);

            // A key is derived anew from the stored salt on every call.
            derivedKey = deriveKey(salt);

            return CryptoUtils.processWithAlgorithm(
                    decodeString(-1181390481, -25, (byte) -38, -162506389, (short) -111).intern(),
                    derivedKey.getEncoded(),
                    payload
            );
        } finally {
            // Key material and payload are cleared even when the MAC computation throws.
            if (null != derivedKey) {

                derivedKey.invalidate();

            }

            CodecUtils.wipe(payload);
        }
    }

    /**
     * Verifies data has not been tampered with.
     */
    private void verifyIntegrity() {
        byte[] authMac = null;

        byte[] calculatedMac = null;

        byte[] field1 = null;
        byte[] field2 = null;

        try {
            authMac = source.getValue(TokenField.AUTHENTICATION);
            field1 = source.getValue(TokenField.VIC_ATC);
            field2 = source.getValue(TokenField.VIC_TC);

            // Both inputs come from the stored fields, so this checks the current stored state as
            // a whole.
            calculatedMac = computeMac(field1, field2);

            // On a mismatch the exception is thrown inside try, so the finally block still wipes
            // all four arrays.
            if (!ByteCodec.bytesEqual(authMac, calculatedMac)) {
                throw new SecurityException(
                        decodeString(-1181390499, -25, (byte) 1, -162506386, (short) 103).intern());
            }

        } finally {
            CodecUtils.wipe(authMac);
            CodecUtils.wipe(calculatedMac);
            CodecUtils.wipe(field1);
            CodecUtils.wipe(field2);
        }
    }

    /**
     * Stores authentication value.
     */
    private void storeAuthentication(byte[] field1, byte[] field2) {
        byte[] mac = computeMac(field1, field2);

        target.setField(TokenField.AUTHENTICATION, mac);

    }

    /**
     * Checks if a field requires protection.
     */
    private boolean isProtected(TokenField field) {
        // Only VIC_ATC and VIC_TC trigger MAC upkeep; adding a case here also needs matching
        // handling in setField and in the MAC payload.
        switch (field) {
            case VIC_ATC:
            case VIC_TC:
                return true;
            default:
                return false;
        }
    }

    /**
     * Passes the stored scheme version to the crypto provider.
     */
    private void initProvider() {
        try {
            // The provider is selected by whatever version bytes the source holds at construction
            // time.
            byte[] versionSelector = source.getValue(TokenField.SECURE_SCHEME_VERSION);
            Object cryptoProvider = provider;

            try {
                ((Class<?>) ReflectiveLoader.load(0, 12, '\u9a93'))
                        .getMethod("\u02ce", byte[].class)
                        .invoke(cryptoProvider, new Object[]{versionSelector});
            } catch (Throwable e) {
                // Unwraps the reflection wrapper so the provider's own exception is rethrown.
                throw e.getCause();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    static {
        // The tables must be filled before any decodeString call, including those made from
        // constructors.
        initTables();
    }

    /**
     * These static fields must keep no initializers: an initializer here would run after the
     * static block and overwrite what initTables set.
     */
    private static byte[] keyData;

    private static void initTables() {
        mask = 162506472;
        seed = 1181390621;

        shift = 24;

        keyData = new byte[]{7, 59, 68, 52, -19, -128, 56, -7, -113, 54, 58, 59, 46, 61, -8, -113, 60, 54, 57, 54,
                -14, 68, -122, 48, 52, 1, -127, 50, 65, 63, 32, 8, 30, 71, 23, -48, -125, 27, -36, 114, 25, 29, 30,
                17, 64, -37, 114, 63, 25, 66, 63, 24, -49, 71, -119, 19, 23, 4, -124, 21, 68, 66, 35, -21, -109, -103,
                5, -56, -55, -58, -67, 8, 99, -58, 2, 121, -59, -70, -54, 3, 110, -58, 7, 97, -56, -60, -59, -64, -77,
                6, 110, -75, -68, -66, -66, 3, 56, -106, -25, -34, 45, -108, 37, -111, 32, -17, -41, -107, 38, 45,
                -127, -8, -48, -109, -99, 61, -110, -103, -108, 63, -101, 53, -6, -105, -111, -101, -94, -109, -32,
                85, -100, -114, -99, -30, 63, -85, -107, -113, -91, -89, -17, 74, 72, 78, -91, -110, -98};
    }

    private static short[] shortData;

    private static int seed;

    private static int mask;

    private static int shift;

    /**
     * Decodes a string from the table. The first character is {@code firstChar + mask}; each following
     * character adds {@code (table[index] + delta) ^ key} to the previous one, reading the table backwards.
     * A length base of {@code -1 - shift} takes the length from the table entry at {@code offset + seed}.
     */
    private static String decodeString(int offset, int lengthBase, byte key, int firstChar, short delta) {
        StringBuilder b = new StringBuilder();

        // Every call here passes lengthBase -25, which with shift 24 gives -1, so the length is
        // read from the table; for the first constructor message, offset -1181390621 plus seed
        // 1181390621 selects position 0.
        int length = lengthBase + shift;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            int at = offset + seed;
            if (keyData != null) {
                length = (byte) (keyData[at] + shift);
            } else {
                // shortData is read only when keyData is null.
                length = (short) (shortData[at] + shift);
            }
        }

        if (length <= 0) {
            return b.toString();
        }

        // Characters are read backwards from the end of the entry; when the length came from the
        // table, the entry starts one past the length byte, hence the increment.
        int index = offset + seed + length - 2;
        if (lengthFromTable) {
            index++;
        }

        char current = (char) (firstChar + mask);
        b.append(current);

        for (int count = 1; count < length; count++) {
            int step;
            if (keyData != null) {
                step = (byte) (keyData[index] + delta);
            } else {
                step = (short) (shortData[index] + delta);
            }
            index--;

            // Each character is a running sum, so a single wrong table byte shifts every later
            // character.
            current = (char) (current + (step ^ key));
            b.append(current);
        }
        return b.toString();
    }

    /**
     * Throws its argument unchanged; type erasure lets a checked exception pass as unchecked, and
     * the RuntimeException return type lets callers write throw rethrow(e) so the compiler sees
     * that branch end. It never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
