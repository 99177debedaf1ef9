package util.crypto5;

import app.auth.BinaryData;
import app.auth.PinContainer;
import app.auth.ProvisioningConfiguration;

/**
 * Provisioning settings as OtpBuilder gathers them: maximum value, digits, secret, challenge and
 * whether a checksum is added.
 */
public class ConfiguredSession implements ProvisioningConfiguration {

    private final int maxValue;
    private final int digits;
    private final PinContainer secret;
    private final BinaryData challenge;
    private final boolean checksum;

    private ConfiguredSession(int maxValue, int digits, PinContainer secret, BinaryData challenge, boolean checksum) {
        this.maxValue = maxValue;
        this.digits = digits;
        this.secret = secret;
        this.challenge = challenge;
        this.checksum = checksum;
    }

    public static ConfiguredSession create(int maxValue, int digits, PinContainer secret, BinaryData challenge,
                                           boolean checksum) {
        return new ConfiguredSession(maxValue, digits, secret, challenge, checksum);
    }
}
