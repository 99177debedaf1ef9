/*
 * Mutable holder for six configuration sections: channel, error, display, crypto-config list, user
 * inputs and HTTP settings. Sections are set either all at once through the full constructor or
 * one at a time through setters. No values are validated.
 */
package app.auth;

public class TokenConfig {

    private ChannelConfig pinPolicy;
    private ErrorPolicy tokenPolicy;
    private DisplayConfig keypadConfig;
    private CryptoConfigList hybridPolicy;
    private UserInputsConfig settings;
    private HttpConfig networkPolicy;

    /**
     * Leaves every section null until its setter is called.
     */
    public TokenConfig() {
    }

    /**
     * Arguments are stored as given, nulls included.
     */
    public TokenConfig(ChannelConfig pinPolicy, ErrorPolicy tokenPolicy, DisplayConfig keypadConfig,
                       CryptoConfigList hybridPolicy, UserInputsConfig settings,
                       HttpConfig networkPolicy) {
        this.pinPolicy = pinPolicy;
        this.tokenPolicy = tokenPolicy;
        this.keypadConfig = keypadConfig;
        this.hybridPolicy = hybridPolicy;
        this.settings = settings;
        this.networkPolicy = networkPolicy;
    }

    public ErrorPolicy getTokenPolicy() {
        return tokenPolicy;
    }

    public void setTokenPolicy(ErrorPolicy tokenPolicy) {
        this.tokenPolicy = tokenPolicy;
    }

    public ChannelConfig getPinPolicy() {
        return pinPolicy;
    }

    public void setPinPolicy(ChannelConfig pinPolicy) {
        this.pinPolicy = pinPolicy;
    }

    public DisplayConfig getKeypadConfig() {
        return keypadConfig;
    }

    public void setKeypadConfig(DisplayConfig keypadConfig) {
        this.keypadConfig = keypadConfig;
    }

    public CryptoConfigList getHybridPolicy() {
        return hybridPolicy;
    }

    public void setHybridPolicy(CryptoConfigList hybridPolicy) {
        this.hybridPolicy = hybridPolicy;
    }

    public UserInputsConfig getSettings() {
        return settings;
    }

    public void setSettings(UserInputsConfig settings) {
        this.settings = settings;
    }

    public HttpConfig getNetworkPolicy() {
        return networkPolicy;
    }

    public void setNetworkPolicy(HttpConfig networkPolicy) {
        this.networkPolicy = networkPolicy;
    }

    /**
     * Delegates to Object's toString, so the output is the class name and hash code, not the
     * section contents.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
