/*
 * Turns string settings into a typed error-handling policy. The reset scope, the invalid-token
 * policy and the unknown-account action each map to an enum, the payload is copied, and the
 * remaining values are stored as given.
 */
package app.auth;

import androidx.annotation.NonNull;
import app.auth.ParserConfig.InvalidTokenPolicy;
import app.auth.ConfigSpec.UnknownKeyAction;

/**
 * Error handling policy.
 */
public class ErrorPolicy {

    public final byte[] payload;
    @NonNull
    public final ResetScope resetScope;
    public final String secret;
    public final boolean retryable;
    @NonNull
    public final InvalidTokenPolicy tokenPolicy;
    @NonNull
    public final UnknownKeyAction unknownKeyAction;
    private final boolean keepAlive;

    ErrorPolicy(byte[] payload, String scope, String reason, boolean retryable, String tokenPolicy, String accountPolicy, boolean keepAlive) {
        // Cloning keeps later changes to the caller's array out of this policy; a null payload
        // stays null.
        if (payload == null) this.payload = null;
        else this.payload = payload.clone();
        // A null or unknown scope becomes SOFT.
        this.resetScope = ResetScope.fromString(scope);
        this.secret = reason;
        this.retryable = retryable;


        // Matching is exact and case-sensitive, so lowercase "fail" or any other unmatched text
        // falls to IGNORE; a null tokenPolicy throws NullPointerException because a switch on a
        // String dereferences it.
        switch (tokenPolicy) {
            case "FAIL":
                this.tokenPolicy = InvalidTokenPolicy.FAIL;
                break;
            case "REMOVE_TOKEN":
                this.tokenPolicy = InvalidTokenPolicy.REMOVE_TOKEN;
                break;
            case "REMOVE_ALL_TOKENS":
                this.tokenPolicy = InvalidTokenPolicy.REMOVE_ALL_TOKENS;
                break;
            case "IGNORE":
            default:
                this.tokenPolicy = InvalidTokenPolicy.IGNORE;
                break;
        }

        // Same rules as the token policy: an exact uppercase match, otherwise IGNORE, and a null
        // accountPolicy throws.
        switch (accountPolicy) {
            case "FAIL":
                this.unknownKeyAction = UnknownKeyAction.FAIL;
                break;
            case "UNREGISTER":
                this.unknownKeyAction = UnknownKeyAction.UNREGISTER;
                break;
            case "IGNORE":
            default:
                this.unknownKeyAction = UnknownKeyAction.IGNORE;
                break;
        }

        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
