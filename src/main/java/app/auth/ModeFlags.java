package app.auth;

/**
 * Mode flags
 *
 */
public class ModeFlags {

    public final boolean enabled;
    public final boolean locked;
    public final boolean verified;

    /**
     * The flags are not checked against each other, so locked and enabled may both be true.
     */
    ModeFlags(boolean enabled, boolean locked, boolean verified) {
        this.enabled = enabled;
        this.locked = locked;
        this.verified = verified;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
