package util.security.hash.mac;

/**
 * HMAC algorithms by their JCA names, with the length of the MAC each one gives.
 */
public enum MacAlgorithm {
    HMAC_SHA1("HmacSHA1", 20),
    HMAC_SHA256("HmacSHA256", 32);

    private final String name;
    private final int digestLength;

    MacAlgorithm(String name, int digestLength) {
        this.name = name;
        this.digestLength = digestLength;
    }

    public String getName() {
        return name;
    }

    public int getDigestLength() {
        return digestLength;
    }
}
