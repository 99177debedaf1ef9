/*
 * Lists the kinds of authentication messages, each with a wire code string identical to its
 * constant name.
 */
package util.auth;

public enum MessageType {
    REGISTER("REGISTER"),
    UNREGISTER("UNREGISTER"),
    UPDATE_NOTIFICATION_PROFILE("UPDATE_NOTIFICATION_PROFILE"),
    GET_NOTIFICATION_PROFILE("GET_NOTIFICATION_PROFILE"),
    GET_MESSAGE("GET_MESSAGE"),
    NOTIFY_MESSAGE_READ("NOTIFY_MESSAGE_READ"),
    POST_MESSAGE("POST_MESSAGE"),
    AUTHENTICATE("AUTHENTICATE");

    private final String code;

    /**
     * Returns a separate array that a caller can reorder or overwrite without affecting other
     * callers.
     */
    public static MessageType[] copyValues() {
        return (MessageType[]) MessageType.values().clone();
    }

    MessageType(final String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
