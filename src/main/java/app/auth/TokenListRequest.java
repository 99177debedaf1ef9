/*
 * Result operation that receives a token list and can be refreshed or cancelled.
 */
package app.auth;

import java.util.List;

public interface TokenListRequest extends ResultOperation {

    void setTokens(List<SecureText> tokens);

    UserInputsConfig getSettings();

    void refresh();

    void cancel(boolean byUser);
}
