/*
 * Task that, when the token policy is REMOVE_ALL_TOKENS, clears every stored token and credential
 * for the session's context, and then in every case dispatches a ValidationRequest.
 */
package app.auth;

import androidx.annotation.NonNull;

public class RemoveTokensTask extends Task {
    public RemoveTokensTask(@NonNull Session session) {
        super(session);
    }

    @Override
    protected void doWork() {
        // Policy values are compared by their enum names, so this matches any tokenPolicy whose
        // name is REMOVE_ALL_TOKENS.
        if (getSession().getCurrentSession().getTokenPolicy().tokenPolicy.name()
                .equals(ParserConfig.InvalidTokenPolicy.REMOVE_ALL_TOKENS.name())) {
            TokenRegistry.removeAll(getSession().getContext());
            CredentialRegistry.removeAll(getSession().getContext());
        }

        // Runs whether or not anything was removed, so validation follows every run of this task.
        new ValidationRequest(getSession()).dispatch();
    }
}
