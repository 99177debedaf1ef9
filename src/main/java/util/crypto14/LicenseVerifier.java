package util.crypto14;

/**
 * Checks the SDK licence key. No licence key can be verified here (the verification data is held
 * by the SDK's maker only), so every key is refused and no feature is granted.
 */
public class LicenseVerifier {

    public void verifyAndLoad(byte[] key) {
        throw new SecurityException("Licence key refused");
    }

    public boolean supports(Feature feature) {
        return false;
    }

    public boolean isEnabled(Feature feature) {
        return supports(feature);
    }
}
