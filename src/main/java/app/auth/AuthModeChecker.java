package app.auth;

public class AuthModeChecker {
    public static boolean canRequestAuthMode() {
        // Each call creates a new PermissionManager from the application context. No instance is
        // cached.
        return PermissionManager.create(AppContext.getContext()).canRequest();
    }

    public static boolean isAuthModeSupported() {
        return PermissionManager.create(AppContext.getContext()).isGranted();
    }

    public static boolean isAuthModeActiveFor(String identifierAlias) {
        // Any CodedException or AuthException from the token lookup or the check reports the mode
        // as inactive instead of failing.
        AuthMode authMode = PermissionManager.create(AppContext.getContext()).getCache();
        try {
            return TokenServiceLocator.getToken(
                    CoreApplication.getInstance().getSession().getCurrentSession(),
                    identifierAlias,
                    0
            ).isAuthModeActive(authMode);
        } catch (CodedException | AuthException e) {
            return false;
        }
    }
}
