/*
 * Status codes a server response reports, each with a fixed integer. The codes do not follow
 * declaration order; INVALID_REQUEST is 0x0A.
 */
package util.protocol2;

public enum ErrorCode {
    NO_ERROR(0x00),

    UNSUPPORTED_VERSION(0x00B),

    INVALID_PUBLIC_KEY(0x00C),

    INVALID_SESSION_IDENTIFIER(0x00D),

    INVALID_TIMESTAMP(0x00E),

    INVALID_REQUEST(0x00A),

    /**
     * A server-side error has occurred.
     */
    SERVER_ERROR(0x014);

    private final int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
