/*
 * Turns the raw byte fields of a token into typed values and handles the token's key material,
 * reading from a FieldReader and writing to a FieldWriter. The constructor picks a KeyWrapper from
 * the provisioning protocol version byte: versions 0 to 2 get KeyWrapperImpl and mark the store
 * unencrypted, versions 3 and 4 get HmacKeyWrap, and any other version throws. writeKey encrypts a
 * key under a fresh random wrapper key, which it saves in a ConfigStore under the hex of an alias.
 * decryptWith loads the wrapper key under the hex of TOKEN_UUID, so the two calls meet only when
 * that alias equals the stored UUID. Most byte arrays read from the source are wiped in finally
 * blocks once used.
 */
package util.crypto4;

import android.os.Debug;

import app.auth.FormattedRuntimeException;
import app.auth.VerificationException;
import util.cipher2.BlockPadding;
import util.cipher2.SecureRandomHelper;
import util.codec.CodecUtils;
import util.codec.SecureBytes;
import util.crypto.CryptoUtils;
import util.formatted.FormattedException;
import util.base32.HexCodec;
import util.registry.ConfigStore;
import util.shuffle.ArrayShuffler;
import util.token2.FieldReader;
import util.token2.FieldWriter;
import util.token2.TokenAccessor;
import util.token2.TokenField;
import util.token2.TokenUpdater;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TokenStore2 implements TokenAccessor, TokenUpdater {

    /**
     * Set once in the constructor and used only by transform and writePair.
     */
    private KeyWrapper delegate;
    private FieldReader source;
    private  FieldWriter target;

    /**
     * Cleared for protocol versions 0 to 2, which makes getVersion return -1 without reading
     * USER_TOKEN_ID.
     */
    private boolean encrypted = true;

    /**
     * random may be null; only versions 3 and 4 use it, and they fall back to a new
     * SecureRandomHelper.
     */
    public TokenStore2(FieldReader source, FieldWriter target, SecureRandomHelper random) {
        if (null == source) {
            throw new IllegalArgumentException(decodeString('\u3d05', "", "\0\0\0\0", "", 365175302).intern());
        }
        if (null == target) {
            throw new IllegalArgumentException(decodeString('\ua9bc', "", "\0\0\0\0", "", 0).intern());
        }
        this.source = source;
        this.target = target;
        // Only the first byte of the field counts, so an empty value raises
        // ArrayIndexOutOfBoundsException.
        byte protocolVersion = source.getValue(TokenField.PROVISIONING_PROTOCOL_VERSION)[0];
        switch (protocolVersion) {
            case 0:
            case 1:
            case 2:
                delegate = new KeyWrapperImpl();
                encrypted = false;
                break;
            case 3:
            case 4:
                SecureRandomHelper r = (random != null) ? random : new SecureRandomHelper();
                delegate = new HmacKeyWrap(source, r, protocolVersion);
                break;
            default:
                throw new FormattedRuntimeException(decodeString('\uab44', "", "\0\0\0\0", "", 1943441678).intern());
        }
    }

    /**
     * Masks with 0xff so the result is unsigned, from 0 to 255: a stored byte 0xF3 gives 243
     * rather than -13.
     */
    private int readFirstByte(TokenField field) {
        int value;
        byte[] data = null;
        try {
            data = source.getValue(field);
            value = data[0] & 0xff;
        } finally {
            CodecUtils.wipe(data);
        }
        return value;
    }

    @Override
    public int getVersion() {
        return encrypted ? readFirstByte(TokenField.USER_TOKEN_ID) : -1;
    }

    @Override
    public byte[] getSalt() {
        return source.getValue(TokenField.TOKEN_UUID);
    }

    @Override
    public short getLength() {
        // Reads only the first two bytes of COUNTER as a big-endian short. COUNTER is also the
        // field that getTimestamp and writeTimestamp use.
        byte[] data = null;
        try {
            data = source.getValue(TokenField.COUNTER);
            return ByteBuffer.wrap(data, 0, 2).order(ByteOrder.BIG_ENDIAN).getShort();
        } finally {
            CodecUtils.wipe(data);
        }
    }

    @Override
    public byte getFlags() {
        // Keeps the high nibble in place, so a stored 0x5A gives 0x50. getType takes the low
        // nibble of the same byte, 0x0A.
        return (byte) ((readFirstByte(TokenField.TOKEN_TYPE) & 0xf0));
    }

    @Override
    public void writeFlag(byte value) {
        // Goes to VIC_ATC, which getMode reads back; getFlags reads TOKEN_TYPE.
        target.setField(TokenField.VIC_ATC, new byte[]{value});
    }

    @Override
    public byte[] decryptWith(ConfigStore holder) throws VerificationException {
        CodecUtils.checkAllNotNull(holder);
        byte[] salt = null;
        byte[] ref$key = null;
        byte[] ref$iv = null;
        byte[] key = null;
        byte[] decrypted = null;
        try {
            salt = source.getValue(TokenField.TOKEN_UUID);
            ref$key = source.getValue(TokenField.KEY);
            ref$iv = source.getValue(TokenField.IV_AWK);
            // The plaintext length comes from KEY_SIZE. The decrypted output is cut to that
            // length, which drops the block padding writeKey adds: a 20-byte key padded to 32
            // bytes comes back as its first 20 bytes.
            int dataSize = getSequence();

            key = holder.load(HexCodec.toHexString(salt)).toByteArray();

            decrypted = CryptoUtils.decryptWithKeyAndIv(ref$key, key, ref$iv);
            // A copy is returned because decrypted is wiped in the finally block.
            return CodecUtils.copyRange(decrypted, 0, dataSize);
        } finally {
            CodecUtils.wipe(salt);
            CodecUtils.wipe(ref$key);
            CodecUtils.wipe(ref$iv);
            CodecUtils.wipe(key);
            CodecUtils.wipe(decrypted);
        }
    }

    @Override
    public long getTimestamp() {
        byte[] data = null;
        try {
            data = source.getValue(TokenField.COUNTER);
            // Needs at least eight bytes. If COUNTER holds only the two bytes from writeLength,
            // getLong throws BufferUnderflowException.
            return ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN).getLong();
        } finally {
            CodecUtils.wipe(data);
        }
    }

    @Override
    public byte getType() {
        return (byte) (readFirstByte(TokenField.TOKEN_TYPE) & 0x0f);
    }

    @Override
    public void writeType(byte value) {
        // Goes to VIC_TC, which getStatus reads back.
        target.setField(TokenField.VIC_TC, new byte[]{value});
    }



    @Override
    public int getSequence() {
        // Read as the plaintext length in decryptWith.
        return readFirstByte(TokenField.KEY_SIZE);
    }

    @Override
    public void writeKey(ConfigStore store, byte[] plainKey, byte[] aliasRef) {
        CodecUtils.checkAllNotNull(store);
        CodecUtils.checkAllNotNull(plainKey);
        CodecUtils.checkAllNotNull(aliasRef);
        byte[] wrapperKey = null;
        byte[] iv = null;
        byte[] padded = null;
        byte[] encrypted = null;
        try {
            SecureRandomHelper random = new SecureRandomHelper();
            // Each call makes a new 16-byte wrapper key and a new IV, so a second call replaces
            // the stored key and both token fields.
            wrapperKey = random.nextBytes(16);
            iv = random.nextBytes(16);
            // The wrapper key is stored under the alias before the token fields are written.
            store.store(HexCodec.toHexString(aliasRef), new SecureBytes(wrapperKey, false));
            // Pads to a multiple of 16 bytes with random fill; decryptWith relies on KEY_SIZE to
            // remove it.
            padded = BlockPadding.pad(BlockPadding.PadMode.RANDOM, plainKey, 16);
            encrypted = CryptoUtils.encryptWithKeyAndIv(padded, wrapperKey, iv);
            target.setField(TokenField.IV_AWK, iv);
            target.setField(TokenField.KEY, encrypted);
        } finally {
            CodecUtils.wipe(encrypted);
            CodecUtils.wipe(iv);
            CodecUtils.wipe(wrapperKey);
            CodecUtils.wipe(padded);
        }
    }

    @Override
    public void writeLength(short length) {
        target.setField(TokenField.COUNTER, CodecUtils.shortToBytes(length));
    }

    @Override
    public byte[] transform(byte[] key) {
        if (null == key) {
            throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -375695194).intern());
        }
        byte[] encryptedKey = source.getValue(TokenField.KEY);
        try {
            // Reverses writePair: KEY holds what the delegate's wrap produced.
            return delegate.unwrap(encryptedKey, key);
        } finally {
            CodecUtils.wipe(encryptedKey);
        }
    }

    @Override
    public byte getMode() {
        // Unlike readFirstByte, this returns the signed byte and does not wipe the array it read.
        return source.getValue(TokenField.VIC_ATC)[0];
    }

    @Override
    public void writeBytes(byte[] key) {
        CodecUtils.checkAllNotNull(key);
        target.setField(TokenField.TOKEN_UUID, key);
    }

    @Override
    public FieldReader getSource() {
        return source;
    }

    @Override
    public byte getStatus() {
        // Refuses to read VIC_TC while a debugger is attached.
        if (Debug.isDebuggerConnected()) {
            throw new FormattedException(decodeString('\u0bc4', "", "\0\0\0\0", "", -1925134762).intern());
        }
        return this.source.getValue(TokenField.VIC_TC)[0];
    }

    @Override
    public void writeTimestamp(long timestamp) {
        target.setField(TokenField.COUNTER, CodecUtils.longToBytes(timestamp));
    }

    @Override
    public void writePair(byte[] salt, byte[] aChallenge) {
        if (salt == null || aChallenge == null) {
            throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -375695194).intern());
        }
        // The wrapped result is written to KEY, the same field writeKey fills.
        byte[] encrypted = delegate.wrap(salt, aChallenge);
        try {
            target.setField(TokenField.KEY, encrypted);
        } finally {
            CodecUtils.wipe(encrypted);
        }
    }

    @Override
    public int getSize() {
        // Reads TOKEN_SEQUENCE_NUMBER as an unsigned byte.
        return readFirstByte(TokenField.TOKEN_SEQUENCE_NUMBER);
    }


    private static long seedLong;

    static {
        initStatics();
    }

    /**
     * Sets the three values that decodeString mixes into every output character. seedInt and
     * xorMask are declared without initializers, so the values set here are not reset by those
     * later declarations.
     */
    static void initStatics() {
        TokenStore2.xorMask = 0x0000;
        TokenStore2.seedLong = 0L;
        TokenStore2.seedInt = 249329463;
    }

    private static int seedInt;

    private static char xorMask;

    // Decodes an obfuscated string constant.
    private static String decodeString(char keyMask, String data, String state, String key, int stateOffset) {
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;

        char[] keyCopy = keyChars.clone();
        char[] stateCopy = stateChars.clone();

        keyCopy[0] ^= keyMask;
        stateCopy[2] = (char) (stateCopy[2] + (char) stateOffset);

        int length = dataChars.length;
        char[] result = new char[length];

        // For each position, ArrayShuffler first updates the key and state copies. The output
        // character then XORs the input with the key character at index (i + 3) % 4 and with the
        // three static values.
        for (int i = 0; i < length; i++) {
            ArrayShuffler.shuffle(keyCopy, stateCopy, i);
            result[i] = (char) (int) (dataChars[i] ^ keyCopy[(i + 3) % 4] ^ seedLong ^ seedInt ^ xorMask);
        }
        return new String(result);
    }
}
