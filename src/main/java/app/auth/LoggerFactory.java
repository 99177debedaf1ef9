/*
 * Picks a Logger implementation; with only a tag it returns a TaggedLogger2, which writes through
 * android.util.Log.
 */
package app.auth;

public class LoggerFactory {

    public static Logger createLogger(String tag) {
        return new TaggedLogger2(tag);
    }

    public static Logger createLogger(String tag, String packageToFilter) {
        return new TaggedLogger(tag, packageToFilter);
    }
}
