/*
 * Contract of an account as the engine holds it: identity, tokens and their selection, the PIN or
 * fingerprint unlock, the pending policy request, the current OOB message handler, the last
 * TokenInfo result, and callbacks that are invoked per action type and token id.
 */
package app.auth;

import java.util.List;
import java.util.Set;

/**
 * An account of the engine: its tokens, credentials, policy and the actions it answers.
 */
public interface Account {

    String getName();

    String getAccountId();

    String getAccessToken();

    String getRefreshToken();

    String getOtp();

    void setOtp(String otp);

    void authenticateWithPin(String p);

    void authenticateWithBioPin(String p);

    void setTokenSelected(TokenState selectedToken, boolean selected);

    PendingRequest getPolicy();

    String getPin();

    Set<TokenState> getTokens();

    void rename(String name);

    void setState(OobMessageHandler state);

    OobMessageHandler getState();

    TokenInfo getResult();

    void setResult(TokenInfo resp);

    void invokeCallback(ActionType functionType, String tokenId);

    List<ResponseCallback> getCallbacks();
}
