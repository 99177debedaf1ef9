package util.fingerprint;

import java.util.Arrays;

import android.os.Build;

import app.auth.TokenPolicy;
import util.crypto.CryptoUtils;

/**
 * The device fingerprint that a new token stores (TokenField.FINGERPRINT, three bytes): the
 * start of a SHA-256 over the device's build identity and the token policy's strictness.
 */
public class FingerprintBuilder {
    private final TokenPolicy policy;

    public FingerprintBuilder(TokenPolicy policy) {
        this.policy = policy;
    }

    public byte[] build() {
        String identity = Build.BRAND + '/' + Build.DEVICE + '/' + Build.MODEL + '/' + Build.PRODUCT + '/' + policy.isStrict();
        byte[] bytes = identity.getBytes();
        return Arrays.copyOf(CryptoUtils.hashBytes("SHA-256", bytes, 0, bytes.length), 3);
    }
}
