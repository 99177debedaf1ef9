package app.auth;

/**
 * Mode flags
 *
 */
public class ModeFlags {

    public final boolean copyable;
    public final boolean timed;
    public final boolean autoRestart;

    /**
     * The generate_code flags copy, progress_bar and regeneration, in that order, unchecked.
     */
    ModeFlags(boolean copyable, boolean timed, boolean autoRestart) {
        this.copyable = copyable;
        this.timed = timed;
        this.autoRestart = autoRestart;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
