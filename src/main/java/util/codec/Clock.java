package util.codec;

import app.auth.RsaKeys;

/**
 * Supplies the time reported by {@link RsaKeys}.
 */
public class Clock {
    public Clock(){

    }

    /**
     * This returns exactly what RsaKeys.currentUtcMillis reports, with no adjustment.
     */
    public long getTime() {
        return RsaKeys.currentUtcMillis();
    }
}
