/*
 * Locates a token by account name and token alias in the session's account list, and reports
 * whether that token still needs its first PIN set. The lookup runs once in the constructor. It
 * yields null when no account has that name, when the account is not an Account2, or when it holds
 * no Token with that alias.
 */
package app.auth;

import androidx.annotation.Nullable;

public class TokenSession {
    private final Session session;
    private final Token token;

    public TokenSession(final Session state, final String accountId, final String tokenId) {
        this.session = state;
        this.token = findToken(accountId, tokenId);
    }

    public Token getToken() {
        return this.token;
    }

    @Nullable
    private Account2 findAccount(final String accountId) {
        for (final Account account : this.session.getActions()) {
            if (account.getName().equals(accountId)) {
                if (account instanceof Account2) {
                    return (Account2) account;
                }
            }
        }
        return null;
    }

    @Nullable
    private Token findToken(final String accountId, final String tokenId) {
        final Account2 account = findAccount(accountId);
        if (account == null) {
            return null;
        }

        for (final TokenState state : account.getTokens()) {
            if (state.getAlias().equals(tokenId)) {
                if (state instanceof Token) {
                    return (Token) state;
                }
            }
        }
        return null;
    }

    public boolean isPinSetupRequired() {
        // True only for a token that is not enabled, under an EPS profile whose pinConfig is
        // SET_ASK or a DSKPP profile whose seedConfig is SET_ASK. Example: DSKPP with a disabled
        // token and seedConfig SET_ASK gives true, while an enabled token gives false.
        if (!this.token.isEnabled() &&
                (getProfile().name.equals("EPS") &&
                getProfile().pinConfig.pinMode.equals(PinMode.SET_ASK) ||
                (getProfile().name.equals("DSKPP") &&
                        getProfile().seedConfig.pinMode.equals(
                                PinMode.SET_ASK)))) {
            return true;
        }
        return false;
    }

    private ChannelConfig getProfile() {
        return this.session.getCurrentSession().getPinPolicy();
    }
}
