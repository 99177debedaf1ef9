package app.auth;

/**
 * Holds seven certificates in fixed positions. Any of them may be null: the constructor checks
 * nothing, and the null field defaults are always overwritten.
 */
public class NiBundle {

    private Certificate certificateFirst = null;
    private Certificate certificateSecond = null;
    private Certificate certificateThird = null;
    private Certificate certificateFourth = null;
    private Certificate certificateFifth = null;
    private Certificate certificateSixth = null;
    private Certificate certificateSeventh = null;

    /**
     * Argument order decides what each getter returns. All parameters share one type, so the
     * compiler does not catch two swapped arguments.
     */
    public NiBundle(Certificate certificateFirst, Certificate certificateSecond, Certificate certificateThird, Certificate certificateFourth, Certificate certificateFifth, Certificate certificateSixth, Certificate certificateSeventh) {
        this.certificateFirst = certificateFirst;
        this.certificateSecond = certificateSecond;
        this.certificateThird = certificateThird;
        this.certificateFourth = certificateFourth;
        this.certificateFifth = certificateFifth;
        this.certificateSixth = certificateSixth;
        this.certificateSeventh = certificateSeventh;
    }

    public Certificate getSixth() {
        return certificateSixth;
    }

    public Certificate getSeventh() {
        return certificateSeventh;
    }

    public Certificate getFirst() {
        return certificateFirst;
    }

    public Certificate getSecond() {
        return certificateSecond;
    }

    public Certificate getThird() {
        return certificateThird;
    }

    public Certificate getFourth() {
        return certificateFourth;
    }

    public Certificate getFifth() {
        return certificateFifth;
    }
}
