/*
 * Logging contract with debug, warn and error levels, each optionally carrying a throwable.
 */
package app.auth;

public interface Logger {

    void debug(String message);

    void debug(String message, Throwable t);

    void warn(String message);

    void warn(String message, Throwable t);

    void error(String message);

    void error(String message, Throwable t);
}
