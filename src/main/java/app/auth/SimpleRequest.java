/*
 * A SessionAction that also implements OperationRequest and holds only the session and token info
 * passed to the parent constructor.
 */
package app.auth;

import androidx.annotation.NonNull;

public class SimpleRequest extends SessionAction implements OperationRequest {

    public SimpleRequest(@NonNull Session session, @NonNull TokenInfo tokenInfo) {
        super(session, tokenInfo);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
