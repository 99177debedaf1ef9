/*
 * Error code whose instances are all equal to each other and all share hash 0.
 */
package app.auth;

public final class StandardErrorCode implements ErrorCode2 {

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandardErrorCode;
    }
}
