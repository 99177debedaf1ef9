/*
 * Holds one account's identity, tokens, PIN, OTP and policy, and routes token actions to
 * per-action callbacks. The constructor builds the callback list from the crypto configurations
 * and, when out-of-band is enabled, adds one more callback built from the registration key.
 * invokeCallback later picks the first callback whose type matches. Tokens are added from database
 * rows or directly, and are looked up by alias. PIN authentication, bio-PIN authentication and
 * token selection are posted as tasks, so their outcomes arrive later and are not returned here.
 */
package app.auth;

import android.content.Context;

import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import androidx.annotation.Nullable;

public class Account2 implements Account {

    /**
     * Order matters: invokeCallback uses the first entry of the requested type, so crypto-config
     * callbacks take precedence over the out-of-band one, which is added last.
     */
    private final List<ResponseCallback> callbacks;
    private final Set<Token> tokens;
    private final Session session;
    private final String accountName;
    private String accountId, accessToken, refreshToken;
    private String otp;
    private String pin;
    private AccountPolicy policy;
    private OobMessageHandler state;
    private TokenInfo result;

    public Account2(Session session, String accountName, String registrationKey) {
        this.accountName = accountName;
        this.session = session;
        // The registration key starts out as the refresh token and is also what the out-of-band
        // callback is built from.
        this.refreshToken = registrationKey;
        this.callbacks = new ArrayList<>();
        this.tokens = new HashSet<>();
        this.policy = new AccountPolicy(session.getCurrentSession());
        ActionFactory factory = new ActionFactory();
        // One callback per crypto config, read through CoreApplication's session, while the policy
        // and the out-of-band flag come from the session passed in.
        for (CryptoConfig crypto : CoreApplication.getInstance().getSession().getCurrentSession().getHybridPolicy().cryptoConfigs) {
            callbacks.add(factory.createCallbackFor(session, crypto));
        }
        if (session.getCurrentSession().getNetworkPolicy().oobEnabled) {
            callbacks.add(factory.createCallback(session, this.refreshToken));
        }
    }

    public void setPolicy(AccountPolicy policy) {
        this.policy = policy;
    }

    public void addToken(TokenOrm token) {
        Token info = new Token(token);
        tokens.add(info);
    }

    public void addToken(Token token) {
        tokens.add(token);
    }

    @Override
    public String getName() {
        return accountName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getOtp() {
        return otp;
    }

    @Override
    public void setOtp(String otp) {
        this.otp = otp;
    }

    @Override
    public void authenticateWithPin(String p) {
        // Queued through post(), so authentication has not finished when this returns. If the
        // engine is busy, the task only gets onPrepare().
        new BiometricAuthTask(session, p, AuthType.TOKEN_AUTH_PIN).post();
    }

    @Override
    public void authenticateWithBioPin(String p) {
        // Same flow as authenticateWithPin, but with the PIN-plus-fingerprint auth type.
        new BiometricAuthTask(session, p, AuthType.TOKEN_AUTH_PIN_BIO_FINGERPRINT).post();
    }

    @Override
    public void setTokenSelected(TokenState selectedToken, boolean selected) {
        new PinChangeTask(session, selectedToken, selected).post();
    }

    public void setPin(String alias) {
        this.pin = alias;
    }

    /**
     * A string matching no case, for example lower-case "hybrid", leaves the token type unchanged;
     * a null string throws NullPointerException from the string switch.
     */
    public void setPolicyType(String type) {
        switch (type) {
            case "HYBRID":
                policy.setTokenType(AuthMode.HYBRID);
                break;
            case "TOKEN":
                policy.setTokenType(AuthMode.TOKEN);
                break;
            case "OOB":
                policy.setTokenType(AuthMode.OOB);
                break;
        }
    }

    @Override
    public PendingRequest getPolicy() {
        return policy;
    }

    @Override
    public String getPin() {
        return pin;
    }

    @Override
    public Set<TokenState> getTokens() {
        return (Set) tokens;
    }

    @Override
    public void rename(String name) {
        Context context = session.getContext();
        // The stored row is found by the current account name; if none exists nothing is saved.
        // accountName is final, so this object keeps its old name after the rename.
        AccountOrm acc = AccountRepository.findAccount(context, accountName);
        if (acc != null) {
            acc.setName(name);
            AccountRepository.saveAccount(context, acc);
            this.pin = name;
        }
    }

    @Override
    public void setState(OobMessageHandler state) {
        this.state = state;
    }

    @Override
    public OobMessageHandler getState() {
        return state;
    }

    @Override
    public TokenInfo getResult() {
        return result;
    }

    @Override
    public void setResult(TokenInfo resp) {
        result = resp;
    }

    /**
     * Throws IllegalStateException when no token has this alias, or when no callback has the
     * requested type. Otherwise only the first matching callback gets the account name and the
     * token alias.
     */
    @Override
    public void invokeCallback(ActionType functionType, String tokenId) {
        Token token = findToken(tokenId);
        if (token != null) {
            for (ResponseCallback callback : callbacks) {
                if (callback.getType().equals(functionType)) {
                    callback.onDetails(getName(), token.getAlias());
                    return;
                }
            }
            throw new IllegalStateException("There is no functionType like " + functionType
                .toString());
        }
        throw new IllegalStateException("Token with id: " + tokenId + " is not in the Account");
    }

    @Override
    public List<ResponseCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * Linear scan over tokens comparing aliases; the null it returns on no match becomes an
     * exception in invokeCallback.
     */
    @Nullable
    private Token findToken(String alias) {
        for (Token token : tokens) {
            if (token.getAlias().equals(alias)) {
                return token;
            }
        }
        return null;
    }
}
