package app.auth;

import util.base32.HexCodec;
import util.digest.Sha1Digest;

/**
 * SHA-1 of a byte array, as a hex string.
 */
public class Sha1Hasher {

    public String hash(byte[] data) {
        Sha1Digest digest = new Sha1Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return HexCodec.toHexString(out);
    }
}
