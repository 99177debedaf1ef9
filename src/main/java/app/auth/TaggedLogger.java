/*
 * Every level writes through FileLogger.appendLog with the same tag and type, so this class does
 * not record which level was used.
 */
package app.auth;

/**
 * Logger that passes every message to {@link FileLogger} together with a tag and a type.
 */
public class TaggedLogger implements Logger {

    private String tag;
    private String type;

    public TaggedLogger(String tag, String type) {
        this.tag = tag;
        this.type = type;
    }

    @Override
    public void debug(String logPrefixMessage) {
        FileLogger.appendLog(logPrefixMessage, tag, type);
    }

    @Override
    public void debug(String logPrefixMessage, Throwable cause) {
        // Appends a newline and the cause's message: "Save failed" with message "disk full" gives
        // Save failed, a newline, then disk full. A null message adds the text null, and a null
        // cause throws NullPointerException.
        FileLogger.appendLog(logPrefixMessage + "\n" + cause.getMessage(), tag, type);
    }

    @Override
    public void warn(String logPrefixMessage) {
        FileLogger.appendLog(logPrefixMessage, tag, type);
    }

    @Override
    public void warn(String logPrefixMessage, Throwable cause) {
        FileLogger.appendLog(logPrefixMessage + "\n" + cause.getMessage(), tag, type);
    }

    @Override
    public void error(String logPrefixMessage) {
        FileLogger.appendLog(logPrefixMessage, tag, type);
    }

    @Override
    public void error(String logPrefixMessage, Throwable cause) {
        FileLogger.appendLog(logPrefixMessage + "\n" + cause.getMessage(), tag, type);
    }
}
