/*
 * Session action holding token info that also counts as an activation event; it adds no behavior
 * of its own.
 */
package app.auth;

import androidx.annotation.NonNull;

public class PlainRequest extends SessionAction implements ActivationEvent {
    public PlainRequest(@NonNull Session session, TokenInfo tokenInfo){
        super(session, tokenInfo);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
