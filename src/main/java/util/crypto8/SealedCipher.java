/*
 * Adapts an existing TokenAccessor so it can decrypt and wrap data with one half of its key field,
 * picked by the mode. The constructor accepts only a type-2 accessor whose half-sequence is 32 and
 * whose flags have bit 0x40 set, and it builds an HmacKeyWrap engine over the inner source.
 * decryptWith loads a stored blob from a ConfigStore, keyed by the hex form of the token UUID, and
 * decrypts it with the chosen key half and IV. transform sends a payload through the engine
 * instead. Most metadata getters forward to the inner accessor, four of them throw
 * IllegalStateException, and both crypto methods wipe their local key and IV buffers before
 * returning.
 */
package util.crypto8;

import app.auth.MethodMarker;
import app.auth.VerificationException;

import util.blocks.BlockSizes;
import util.codec.CodecUtils;
import util.crypto.CryptoUtils;
import util.crypto4.HmacKeyWrap;
import util.cipher2.SecureRandomHelper;
import util.base32.HexCodec;
import util.registry.ConfigStore;
import util.token2.FieldReader;
import util.token2.TokenAccessor;
import util.token2.TokenField;

/**
 * Wraps a type-2 {@link TokenAccessor} whose flags carry bit {@code 0x40}
 * and whose key material is 64 bytes long, and uses half of that key
 * material for the cipher operations.
 */
public class SealedCipher implements  TokenAccessor {

    /**
     * Subtracted from every char in decodeString; it is set by initStatics in the static block and
     * stays at the int default of zero until then.
     */
    private static int decodeKey;
    /**
     * IV size reported by BlockSizes for kind 3; in mode 1 it is also the start offset of the IV
     * slice inside the key field.
     */
    private static final int ivLength;

    private SecureRandomHelper helper = new SecureRandomHelper();
    private final int blockSize;
    private TokenAccessor inner;
    private final int mode;
    private HmacKeyWrap engine;

    static {
        // Runs before anything else so decodeKey is set before any exception message is built.
        initStatics();
        ivLength = BlockSizes.sizeOf((byte) 3);
    }

    /**
     * Decodes an obfuscated string: every char is shifted by {@code offset}
     * minus the decode key, the result is rotated left by {@code rotation}
     * chars and, if {@code reverse} is set, reversed.
     */
    private static String decodeString(String encoded, int offset, int rotation, boolean reverse, int length) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // The char casts wrap within 16 bits; for example, an offset of 208 with decodeKey 112
            // gives a net shift of +96.
            result[i] = (char) (source[i] + offset);
            result[i] = (char) (result[i] - decodeKey);
        }
        // The rotation copies through a scratch array so the two ranges never overlap; for
        // example, length 5 and rotation 2 turn "abcde" into "cdeab", and the rotation must not
        // exceed length.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = result[length - i - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    /**
     * @param inner  wrapped accessor (must not be {@code null})
     * @param mode   {@code 0} or {@code 1}
     *
     * @throws IllegalArgumentException
     *         on a {@code null} accessor, an unknown mode, or an accessor of
     *         the wrong type, size or flags
     */
    public SealedCipher(TokenAccessor inner, int mode) {
        if (inner == null)
            throw new IllegalArgumentException(decodeString("", 208, 7, true, 23)
                    .intern());
        if (mode != 0 && mode != 1)
            throw new IllegalArgumentException(decodeString("", 202, 24, false, 33)
                    .intern());

        // Integer division, so an inner sequence of 64 gives 32 (65 would also give 32).
        this.blockSize = inner.getSequence() / 2;
        if (inner.getType() == 2 && blockSize == 32) {
            byte flags = inner.getFlags();
            if ((flags & 0x40) == 64) {
                this.inner = inner;
                this.mode = mode;
                // blockSize is already assigned, so getSequence() hands 32 to the engine.
                this.engine = new HmacKeyWrap(
                        inner.getSource(),
                        helper,
                        3,
                        this.getSequence());
                return;
            }
        }
        // Reached when the type, the half-size or the 0x40 flag check fails.
        throw new IllegalArgumentException(decodeString("", 209, 11, false, 28)
                .intern());
    }

    static void initStatics() {
        decodeKey = 112;
    }

    @Override
    public int getVersion() {
        // Version, salt, flags, type, source and size all come straight from the wrapped accessor.
        return inner.getVersion();
    }

    @Override
    public byte[] getSalt() {
        return inner.getSalt();
    }


    @Override
    public short getLength()  {
        // Length, timestamp, mode and status are not supported by this wrapper and throw the same
        // IllegalStateException.
        throw new IllegalStateException(decodeString("", 208, 31, true, 42)
                        .intern());
    }


    @Override
    public byte getFlags() {
        return inner.getFlags();
    }

    @Override
    public byte[] decryptWith(ConfigStore repo) throws VerificationException {
        CodecUtils.checkAllNotNull(repo);
        FieldReader reader = inner.getSource();
        byte[] uuid = null;
        byte[] key = null;
        byte[] iv = null;
        byte[] blob = null;
        byte[] decrypted = null;
        byte[] key0 = reader.getValue(TokenField.KEY);
        try {
            uuid = reader.getValue(TokenField.TOKEN_UUID);
            int innerLen = getSequence();
            // With a 64-byte key field, mode 1 uses bytes 32 to 63 as the key and bytes ivLength
            // to 2*ivLength as the IV, while mode 0 uses bytes 0 to 31 and reads the IV from its
            // own field.
            if (mode != 0) {
                key = CodecUtils.copyRange(key0, getSequence(), key0.length);
                iv = CodecUtils.copyRange(key0, ivLength, ivLength * 2);
            } else {
                key = CodecUtils.copyRange(key0, 0, innerLen);
                iv = reader.getValue(TokenField.IV_AWK);
            }
            // The blob is looked up under the hex string of the token UUID, so a missing or
            // different UUID selects a different stored entry.
            blob = repo.load(HexCodec.toHexString(uuid)).toByteArray();

            decrypted = CryptoUtils.decryptWithKeyAndIv(key, blob, iv);
            // Only the first 32 bytes of the plaintext are returned.
            return CodecUtils.copyRange(decrypted, 0, innerLen);
        } finally {
            // Runs on success and on failure, so no local buffer is left holding key material or
            // plaintext.
            CodecUtils.wipe(uuid);
            CodecUtils.wipe(key);
            CodecUtils.wipe(iv);
            CodecUtils.wipe(blob);
            CodecUtils.wipe(decrypted);
            CodecUtils.wipe(key0);
        }
    }

    @Override
    public long getTimestamp() {
        throw new IllegalStateException(decodeString("", 208, 31, true, 42)
                .intern());
    }


    @Override
    public byte getType() {
        return inner.getType();
    }


    @Override
    public int getSequence() {
        return blockSize;
    }

    @Override
    @MethodMarker
    public byte[] transform(byte[] payload) {
        FieldReader reader = inner.getSource();
        if (payload == null) throw new IllegalArgumentException(decodeString("", 208, 7, true, 23)
                .intern());

        byte[] key = reader.getValue(TokenField.KEY);
        byte[] iv = null, rev = null;
        byte[] reuse = payload;
        try {
            if (mode == 0) {
                rev  = CodecUtils.copyRange(key, 0, getSequence());
                // Mode 0 wraps with an all-zero IV of ivLength bytes.
                iv = new byte[ivLength];
            } else {
                rev  = CodecUtils.copyRange(key, getSequence(), key.length);
                iv = CodecUtils.copyRange(key, ivLength, ivLength * 2);
            }
            // The full key is wiped as soon as its slices are taken, and the finally block wipes
            // it again together with the slices on any failure path.
            CodecUtils.wipe(key);
            return engine.wrapWithIv(rev, reuse, iv);
        } finally {
            CodecUtils.wipeAll(key, iv, rev);
        }
    }

    @Override
    public byte getMode() {
        throw new IllegalStateException(decodeString("", 208, 31, true, 42).intern());
    }


    @Override
    public FieldReader getSource() {
        return inner.getSource();
    }

    @Override
    public byte getStatus() {
        throw new IllegalStateException(decodeString("", 208, 31, true, 42).intern());
    }

    @Override
    public int getSize() {
        return inner.getSize();
    }
}
