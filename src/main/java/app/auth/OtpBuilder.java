/*
 * Collects a secret, a challenge, a checksum flag and optional digits and maxValue, then passes
 * them to ConfiguredSession.create on build.
 */
package app.auth;

import java.io.UnsupportedEncodingException;

public class OtpBuilder {

    private PinContainer secret = null;
    private BinaryData challenge = null;
    private boolean checksumEnabled = true;
    /**
     * Unless the setters are called, digits stays 1 and maxValue stays 255. Neither setter checks
     * its argument.
     */
    private int digits = 1;
    private int maxValue = 255;

    public OtpBuilder(PinContainer secret, BinaryData challenge, boolean checksumEnabled) {

        this.secret = secret;
        this.challenge = challenge;
        this.checksumEnabled = checksumEnabled;
    }

    public OtpBuilder setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    /**
     * Each call reads the current fields and passes them in the order maxValue, digits, secret,
     * challenge, checksum flag.
     */
    public ProvisioningConfiguration build() throws UnsupportedEncodingException {
        return util.crypto5.ConfiguredSession.create(maxValue, digits, secret, challenge, checksumEnabled);

    }

    public OtpBuilder setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }
}
