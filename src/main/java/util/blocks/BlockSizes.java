package util.blocks;

/**
 * IV (block) length in bytes of each cipher scheme, as {@link util.cipher2.Cipher2#create(int)}
 * builds them: schemes 2 and 3 use 16, scheme 4 uses 8 and scheme 5 (12-byte nonce) uses 12.
 */
public final class BlockSizes {

    private BlockSizes() {
    }

    public static int sizeOf(byte scheme) {
        switch (scheme) {
            case 2:
            case 3:
                return 16;
            case 4:
                return 8;
            case 5:
                return 12;
            default:
                throw new IllegalArgumentException("unknown cipher scheme " + scheme);
        }
    }
}
