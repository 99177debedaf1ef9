/*
 * Reports from the permission manager for the app context whether the auth mode can be requested
 * or is granted, and whether it is active for one token of the current session.
 */
package app.auth;

public class AuthModeChecker {
    public static boolean canRequestAuthMode() {
        return PermissionManager.create(AppContextHolder.getAppContext()).canRequest();
    }

    public static boolean isAuthModeSupported() {
        return PermissionManager.create(AppContextHolder.getAppContext()).isGranted();
    }

    public static boolean isAuthModeActiveFor(String identifierAlias) {
        KeyStore2 authMode = PermissionManager.create(AppContextHolder.getAppContext()).getCache();
        try {
            return TokenServiceLocator.getToken(
                    CoreApplication.getInstance().getSession().getCurrentSession(),
                    identifierAlias,
                    0
            ).isAuthModeActive(authMode);
        } catch (CodedException | AuthException e) {
            // A lookup or check failure reports inactive instead of propagating.
            return false;
        }
    }
}
