/*
 * Holds the token type an account works with, taken at construction from the config's pin policy
 * channel and changeable later through setTokenType.
 */
package app.auth;

public class AccountPolicy implements PendingRequest {

    private AuthMode tokenType;
    private Marker policyType;

    public AccountPolicy(TokenConfig config) {
        // A channel type matching none of the three leaves tokenType null.
        if (config.getPinPolicy().channelType.equals(ChannelType.TOKEN)) {
            tokenType = AuthMode.TOKEN;
        } else if (config.getPinPolicy().channelType.equals(ChannelType.OOB)) {
            tokenType = AuthMode.OOB;
        } else if (config.getPinPolicy().channelType.equals(ChannelType.HYBRID)) {
            tokenType = AuthMode.HYBRID;
        }
    }

    @Override
    public AuthMode getTokenType() {
        return tokenType;
    }

    @Override
    public Marker getStatus() {
        return policyType;
    }

    public void setTokenType(AuthMode mode) {
        this.tokenType = mode;
    }
}
