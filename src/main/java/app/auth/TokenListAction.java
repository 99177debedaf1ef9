/*
 * Waitable request for a token list. The waiting side is woken either when tokens are supplied or
 * when refresh() marks the request finished.
 */
package app.auth;

import java.util.List;
import androidx.annotation.NonNull;

public class TokenListAction extends BaseOperation implements TokenListRequest {
    private List<SecureText> tokens;
    private final UserInputsConfig settings;
    private boolean finished = false;

    public TokenListAction(@NonNull Session session) {
        super(session);
        // Settings are read from the session's config once, at construction, so the config must
        // already be set, and later replacement of the settings object is not seen here.
        this.settings = session.getCurrentSession().getSettings();
    }

    @Override
    public void setTokens(List<SecureText> tokens) {
        this.tokens = tokens;
        // Stores the list before waking the waiter and leaves finished false.
        signal();
    }

    @Override
    public void refresh() {
        finished = true;
        signal();
    }

    public void onRetry() {
    }

    @Override
    @NonNull
    public TokenInfo getResult() {
        return null;
    }

    public List<SecureText> getTokens() {
        return tokens;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public UserInputsConfig getSettings() {
        return settings;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
