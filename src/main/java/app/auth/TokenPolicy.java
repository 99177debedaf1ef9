/*
 * Pairs a strict flag with an OptionSet mode. DEFAULT_POLICY is strict with OptionSet.DEFAULT, and
 * TokenManager.createToken accepts a policy.
 */
package app.auth;

public class TokenPolicy {
    public static final TokenPolicy DEFAULT_POLICY = new TokenPolicy(true, OptionSet.DEFAULT);
    private final boolean strict;
    private OptionSet mode;

    /**
     * Leaves strict false and mode null, because mode is not final and gets no value here.
     */
    private TokenPolicy() {
        this.strict = false;
    }

    public TokenPolicy(boolean strict, OptionSet mode) {
        this.strict = strict;
        this.mode = mode;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public OptionSet getMode() {
        return this.mode;
    }
}
