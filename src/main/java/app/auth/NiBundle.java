/*
 * Holds seven SecureText references, set once by the constructor and read back through one getter
 * each. The class has no setters, so the references stay as given for the object's life.
 */
package app.auth;

public class NiBundle {

    /**
     * The constructor overwrites each null initializer, so a field is null afterwards only if null
     * was passed in. Nothing here checks for null.
     */
    private SecureText certificateFirst = null;
    private SecureText certificateSecond = null;
    private SecureText certificateThird = null;
    private SecureText certificateFourth = null;
    private SecureText certificateFifth = null;
    private SecureText certificateSixth = null;
    private SecureText certificateSeventh = null;

    /**
     * Arguments are stored as given, in order, without validation, and the getters return those
     * same references.
     */
    public NiBundle(SecureText certificateFirst, SecureText certificateSecond, SecureText certificateThird, SecureText certificateFourth, SecureText certificateFifth, SecureText certificateSixth, SecureText certificateSeventh) {
        this.certificateFirst = certificateFirst;
        this.certificateSecond = certificateSecond;
        this.certificateThird = certificateThird;
        this.certificateFourth = certificateFourth;
        this.certificateFifth = certificateFifth;
        this.certificateSixth = certificateSixth;
        this.certificateSeventh = certificateSeventh;
    }

    public SecureText getSixth() {
        return certificateSixth;
    }

    public SecureText getSeventh() {
        return certificateSeventh;
    }

    public SecureText getFirst() {
        return certificateFirst;
    }

    public SecureText getSecond() {
        return certificateSecond;
    }

    public SecureText getThird() {
        return certificateThird;
    }

    public SecureText getFourth() {
        return certificateFourth;
    }

    public SecureText getFifth() {
        return certificateFifth;
    }
}
