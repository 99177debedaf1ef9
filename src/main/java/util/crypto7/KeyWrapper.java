/*
 * Wraps an asset's key: the key's bytes are transformed by the injected TokenAccessor, and the
 * result is written together with a fresh 32-byte random value into the TokenUpdater, after which
 * the temporary copies are wiped whether or not the writes succeed. A private routine rebuilds
 * message strings from a static char table that the static initializer fills when the class loads,
 * rethrowing any failure unchecked.
 */
package util.crypto7;

import app.auth.SecureText;

import util.codec.CodecUtils;
import util.compare.SecureAssetStore;
import util.cipher2.SecureRandomHelper;
import util.securecontainer.SecureContainers;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

public class KeyWrapper {
    protected TokenAccessor encryptor;
    protected TokenUpdater keyStore;

    static {
        // The table must be filled before decodeString runs, since that method copies from it
        // without checking for null.
        initTable();
    }

    public KeyWrapper(final TokenAccessor encryptor, final TokenUpdater keyStore) {

        CodecUtils.checkAllNotNull(encryptor);

        CodecUtils.checkAllNotNull(keyStore);

        this.encryptor = encryptor;

        this.keyStore = keyStore;
    }

    public void wrapKey(final SecureAssetStore asset) {
        CodecUtils.checkAllNotNull(asset);

        // A destroyed encryptor cannot transform, so wrapping stops here before any key material
        // is copied out of the asset.
        if (SecureContainers.isDestroyed(this.encryptor)) {
            throw new IllegalStateException(decodeString(new int[]{0, 32, 173, 25}, null, true).intern());
        }

        final SecureText cert = asset.getAssetKey().toSecureBytes();
        SecureAssetStore copy = null;
        byte[] ik = null;
        byte[] wik = null;

        try {
            final SecureRandomHelper random = new SecureRandomHelper();

            ik = random.nextBytes(32);

            // Only the transformed bytes leave this method; the plain key bytes stay inside the
            // SecureText and the random value is stored beside them.
            wik = this.encrypt(cert.toByteArray());

            copy = asset.clone();

            // writeKey receives the clone's store, and the clone is wiped in the finally block, so
            // the caller's asset is left unwiped by this method.
            this.keyStore.writeKey(copy.getStore(), wik, ik);

            this.keyStore.writeBytes(ik);
        } finally {
            // Each buffer is wiped even when a write throws, so key bytes do not linger after a
            // failure.
            if (cert != null) {
                cert.wipe();
            }

            if (copy != null) {
                copy.wipe();
            }

            CodecUtils.wipe(ik);

            CodecUtils.wipe(wik);
        }
    }

    public byte[] encrypt(final byte[] input) {
        return this.encryptor.transform(input);
    }

    /**
     * Decodes a string from the char table. The parameters are the table offset, the length,
     * the value subtracted from every char and the left rotation.
     */
    private static String decodeString(final int[] params, final String mask, final boolean reverse) {
        try {
            final byte[] maskBytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
            final int tableOffset = params[0];
            final int length = params[1];
            final int shift = params[2];
            final int rotation = params[3];

            char[] container = new char[length];
            System.arraycopy(KeyWrapper.charTable, tableOffset, container, 0, length);

            // Undo the running difference; the mask supplies the lowest bit of each char.
            if (maskBytes != null) {
                // Each stored char is doubled, gets the mask bit added and has the previous
                // decoded char subtracted; for example, stored 0x30 with bit 1 and previous 0x10
                // gives 0x61 minus 0x10, which is 0x51. The mask must have at least length
                // entries.
                final char[] decoded = new char[length];
                char previous = 0;
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        decoded[i] = (char) (((container[i] << 1) + 1) - previous);
                    } else {
                        decoded[i] = (char) ((container[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
                container = decoded;
            }

            // Rotate the chars to the left.
            if (rotation > 0) {
                final char[] copy = new char[length];
                System.arraycopy(container, 0, copy, 0, length);
                // With rotation 1, "abcd" becomes "bcda"; a rotation larger than length makes
                // arraycopy throw.
                System.arraycopy(copy, 0, container, length - rotation, rotation);
                System.arraycopy(copy, rotation, container, 0, length - rotation);
            }

            if (reverse) {
                final char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = container[length - i - 1];
                }
                container = reversed;
            }

            // A zero or negative shift leaves the chars unchanged.
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    container[i] = (char) (container[i] - shift);
                }
            }

            return new String(container);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast lets checked exceptions, such as the one getBytes declares, escape
     * without a throws clause; the RuntimeException return type only lets callers write throw in
     * front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This field has no initializer, so the value set by the earlier static block is kept; adding
     * one here would reset the table after that block runs.
     */
    private static char[] charTable;

    static void initTable() {
        charTable = new char[]{'\u0116', '\u011a', '\u00cd', '\u011b', '\u0112', '\u0112', '\u010f', '\u00cd', '\u0126',
                '\u0111', '\u010e', '\u0112', '\u011f', '\u0119', '\u010e', '\u00cd', '\u0120', '\u010e', '\u0115',
                '\u00cd', '\u011b', '\u0112', '\u0118', '\u011c', '\u0101', '\u00ce', '\u0111', '\u0112', '\u0121',
                '\u010e', '\u011f', '\u0114'};
    }

}
