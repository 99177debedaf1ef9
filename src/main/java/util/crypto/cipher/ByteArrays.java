package util.crypto.cipher;

final class ByteArrays {

    /**
     * Wipes the contents of the given array. Does nothing for {@code null}.
     */
    static void wipe(final byte[] bytes) {
        if (bytes == null) {
            return;
        }
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = 0;
        }
    }

    /**
     * Copies a range of the given array into a target array.
     * 
     * @param source
     *            the source array
     * @param srcOffset
     *            offset to start in the source array
     * @param target
     *            the target array to fill
     * @param targetOffset
     *            offset to start in the target array
     * @param length
     *            number of elements to copy
     */
    static void copyRange(final byte[] source, final int srcOffset, final byte[] target, final int targetOffset, final int length) {
        for (int i = 0; i < length; i++) {
            target[targetOffset + i] = source[srcOffset + i];
        }
    }
}
