/*
 * Process-wide static registry of token stores, plus a lookup that picks a store from a token
 * config. getToken reads the static fields directly, so the matching setter has to have run first.
 * Lookup tests seed mode before protocol type and wraps any CodedException from a store in
 * AuthException, so callers handle one checked exception. The main and hybrid stores are only
 * stored and returned; getToken reads just the OATH and CAP stores.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Holds the token stores used to look up tokens
 */
public class TokenServiceLocator {

    /**
     * Static fields: setting one replaces it for every caller in the process.
     */
    private static TokenFactoryProvider mainTokenStore;
    private static TokenManager2 oathTokenStore;
    private static ServiceLocator2 hybridTokenStore;
    private static TokenManager capTokenStore;

    static TokenFactoryProvider getMainTokenStore() {
        return mainTokenStore;
    }

    public static void setMainTokenStore(TokenFactoryProvider mainTokenStore) {
        TokenServiceLocator.mainTokenStore = mainTokenStore;
    }

    public static TokenManager2 getOathTokenStore() {
        return oathTokenStore;
    }

    public static void setOathTokenStore(TokenManager2 oathTokenStore) {
        TokenServiceLocator.oathTokenStore = oathTokenStore;
    }

    static ServiceLocator2 getHybridTokenStore() {
        return hybridTokenStore;
    }

    public static void setHybridTokenStore(ServiceLocator2 hybridTokenStore) {
        TokenServiceLocator.hybridTokenStore = hybridTokenStore;
    }

    public static TokenManager getCapTokenStore() {
        return capTokenStore;
    }

    public static void setCapTokenStore(TokenManager capTokenStore) {
        TokenServiceLocator.capTokenStore = capTokenStore;
    }

    @NonNull
    private static OtpToken getOathToken(TokenConfig tokenConfig, String tokenId) throws AuthException {
        try {
            // The policy secret is turned into bytes with the platform default charset and passed
            // to the store together with the token id.
            return (OtpToken) oathTokenStore.getToken(tokenId, tokenConfig.getTokenPolicy().secret.getBytes());
        } catch (CodedException e) {
            throw new AuthException(e);
        }
    }

    @NonNull
    private static SequencedToken getCapToken(TokenConfig tokenConfig, String tokenId) throws AuthException {
        try {
            return capTokenStore.getToken(tokenId, tokenConfig.getTokenPolicy().secret.getBytes());
        } catch (CodedException e) {
            throw new AuthException(e);
        }
    }

    @NonNull
    private static KeySelectable getDualSeedToken(TokenConfig tokenConfig, String tokenId, int keyId) throws AuthException {
        // Dual seed tokens need the key to be selected
        try {
            // Dual-seed tokens come from the OATH store. The chosen key is selected on the
            // instance before it is returned, so callers receive it already on keyId.
            KeySelectable token = (KeySelectable) oathTokenStore.getToken(tokenId, tokenConfig.getTokenPolicy().secret.getBytes());
            token.selectKey(keyId);
            return token;
        } catch (CodedException e) {
            throw new AuthException(e);
        }
    }

    @NonNull
    public static Token2 getToken(@NonNull TokenConfig tokenConfig, @NonNull String tokenId, int keyId) throws AuthException {
        // Seed mode wins over protocol: a DUAL_SEED config with protocol CAP still resolves
        // through the OATH store.
        if (tokenConfig.getPinPolicy().serviceConfig.seedMode.equals(SeedMode.DUAL_SEED)) {
            return getDualSeedToken(tokenConfig, tokenId, keyId);
        } else if (tokenConfig.getPinPolicy().serviceConfig.protocolType.equals(ProtocolType.OATH)) {
            return getOathToken(tokenConfig, tokenId);
        } else if (tokenConfig.getPinPolicy().serviceConfig.protocolType.equals(ProtocolType.CAP)) {
            return getCapToken(tokenConfig, tokenId);
        } else {
            // Any protocol other than OATH or CAP on a single-seed config ends here.
            throw new AuthException("Unsupported token config");
        }
    }

}
