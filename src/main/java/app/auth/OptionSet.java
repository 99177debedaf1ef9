/*
 * Holds a set of option flags plus an optional byte payload, both fixed at construction. Callers
 * query a flag with isActive and read the payload with getCustomData.
 */
package app.auth;

import java.util.EnumSet;

public class OptionSet {

    public enum OptionFlag {

        SERVICE,

        SOFT,
    }

    /**
     * Shared default with both flags active and null custom data.
     */
    public static final OptionSet DEFAULT = new OptionSet(OptionFlag.SERVICE, OptionFlag.SOFT);

    private final byte[] customData;

    private EnumSet<OptionFlag> flags;

    /**
     * Yields a set with no flags and null custom data.
     */
    private OptionSet() {
        this.customData = null;
        this.flags = EnumSet.noneOf(OptionFlag.class);
    }

    public OptionSet(byte[] customData, OptionFlag... flags) {
        this.customData = customData;
        this.flags = EnumSet.noneOf(OptionFlag.class);

        // An explicit null array leaves the set empty. Duplicate flags collapse because an EnumSet
        // holds each constant once.
        if (null != flags) {
            for (OptionFlag flag : flags) {
                this.flags.add(flag);
            }
        }
    }

    public OptionSet(OptionFlag... flags) {
        this.customData = null;
        this.flags = EnumSet.noneOf(OptionFlag.class);

        if (null != flags) {
            for (OptionFlag flag : flags) {
                this.flags.add(flag);
            }
        }
    }

    /**
     * Returns the stored array reference itself, so later changes to it by any holder are visible
     * through this set.
     */
    public byte[] getCustomData() {
        return customData;
    }

    public boolean isActive(OptionFlag flag) {
        return flags.contains(flag);
    }

}
