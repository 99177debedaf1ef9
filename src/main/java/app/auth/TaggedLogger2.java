package app.auth;

import android.util.Log;

/**
 * Logger
 */
public class TaggedLogger2 implements Logger {

    /**
     * Passed to every android.util.Log call and only assigned in the constructor, so all output of
     * one instance shares one tag.
     */
    private String tag;

    public TaggedLogger2(String tag) {
        this.tag = tag;
    }

    /**
     * Logs the message at debug level.
     *
     * @param message The message to log
     */
    @Override
    public void debug(String message) {
        // Each level maps directly onto Log.d, Log.w or Log.e with the same tag, with no filtering
        // here.
        Log.d(tag, message);
    }

    /**
     * Logs the message at debug level.
     *
     * @param message The message to log
     * @param t       The attached throwable, may be null
     */
    @Override
    public void debug(String message, Throwable t) {
        Log.d(tag, message, t);
    }

    /**
     * Logs the message at warn level.
     *
     * @param message The message to log
     */
    @Override
    public void warn(String message) {
        Log.w(tag, message);
    }

    /**
     * Logs the message at warn level.
     *
     * @param message The message to log
     * @param t       The attached throwable, may be null
     */
    @Override
    public void warn(String message, Throwable t) {
        Log.w(tag, message, t);
    }

    /**
     * Logs the message at error level.
     *
     * @param message The message to log
     */
    @Override
    public void error(String message) {
        Log.e(tag, message);
    }

    /**
     * Logs the message at error level.
     *
     * @param message The message to log
     * @param t       The attached throwable, may be null
     */
    @Override
    public void error(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
