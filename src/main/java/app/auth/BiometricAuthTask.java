/*
 * Turns biometric authentication on or off for one token. doWork chooses the direction from
 * authType. PIN goes straight to deactivation. Any other type waits on a PinInputEvent, then
 * either reports cancellation or stores the prompt's VerifyRequest in keyHandle and runs
 * activation. Both directions fetch the token through TokenServiceLocator.getToken with key id 0
 * and change its auth mode using the PermissionManager cache. Each then re-reads the mode to
 * confirm the change, dispatches a result action and writes the bio flag to the local token
 * record.
 */
package app.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotec.emt.localdb.TokenOrm;

public class BiometricAuthTask extends Task {

    /**
     * Set only from the prompt's container just before activateBiometric reads it; on the
     * deactivation path it stays null.
     */
    @Nullable
    private VerifyRequest keyHandle = null;

    @NonNull
    private final String tokenId;

    private final AuthType authType;

    public BiometricAuthTask(@NonNull Session session, @NonNull String tokenId, AuthType authType) {
        super(session);
        this.tokenId = tokenId;
        this.authType = authType;
    }

    @Override
    protected void doWork() {
        // Choosing PIN authentication turns biometrics off; every other type goes through the
        // prompt and activation.
        if (authType.equals(AuthType.TOKEN_AUTH_PIN)) {
            deactivateBiometric();
        } else {
            PinInputEvent bioPrompt = new PinInputEvent(getSession());
            bioPrompt.awaitSignal();
            // Cancellation is reported as a success carrying RESULT_CODE_CANCELED, posted
            // without waiting whether the user cancelled or not.
            if (bioPrompt.isCancelled()) {
                PinResult success = new PinResult(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
                if (bioPrompt.isUserCancelled()) {
                    success.dispatch();
                } else {
                    success.dispatch();
                }
            } else {
                // The prompt's container is cast to VerifyRequest and becomes the key handle
                // passed to both the multi-mode upgrade and the activation.
                keyHandle = (VerifyRequest) bioPrompt.getContainer();
                activateBiometric();
            }
        }
    }

    // -----------------------------------------------------------------------------------------------
    private void activateBiometric() {
        // In a debug session, activation always fails with BIOFP_NOT_SUPPORTED.
        if (getSession().isDebug()) {
            Result error = new Result(null, ErrorCode.ERROR_CODE_BIOFP_NOT_SUPPORTED);
            new AuthFailureAction(getSession(), error).dispatch();
            return;
        }
        // If the permission manager cannot request access, activation fails with
        // BIOFP_NOT_CONFIGURED before any token is looked up.
        PermissionManager permissionManager = PermissionManager.create(AppContextHolder.getAppContext());
        if (!permissionManager.canRequest()) {
            Result error = new Result(null, ErrorCode.ERROR_CODE_BIOFP_NOT_CONFIGURED);
            new AuthFailureAction(getSession(), error).dispatch();
            return;
        }

        // retrieve token
        Token2 token;
        try {
            // Key id 0 matters only for dual-seed tokens, where getToken selects that key on the
            // returned token.
            token = TokenServiceLocator.getToken(getSession().getCurrentSession(), tokenId, 0);
        } catch (AuthException authException) {
            Result error = new Result(null, ErrorCode.ERROR_CODE_NULL_TOKEN);
            new AuthFailureAction(getSession(), error).dispatch();
            return;
        }


        try {
            // The upgrade to multi auth mode runs only once per token; activateAuthMode runs on
            // every call.
            if (!token.isMultiAuthModeEnabled()) {
                token.upgradeToMultiAuthMode(keyHandle);
            }
            token.activateAuthMode(permissionManager.getCache(), keyHandle);

            // The result is confirmed by re-reading the mode. If it is still inactive, the
            // IllegalAccessException lands in the catch below, and toErrorCode maps it to
            // ERROR_CODE_GENERIC because that class is not in its list.
            if (!token.isAuthModeActive(permissionManager.getCache())) {
                throw new IllegalAccessException();
            }
            Result success = new Result(null, ErrorCode.RESULT_CODE_SUCCESS);
            PinResult action = new PinResult(getSession(), success);
            // The stored bio flag is written before the success action goes out.
            updateBiometricFlag(true);
            action.dispatch();
        } catch (IllegalAccessException | CodedException e) {
            // For the IllegalAccessException thrown above, getMessage() is null because it is
            // built without a message.
            Result error = new Result(e.getMessage(), toErrorCode(e));
            new AuthFailureAction(getSession(), error).dispatch();
        }
    }

    // -----------------------------------------------------------------------------------------------

    private void deactivateBiometric() {
        try {
            PermissionManager permissionManager = PermissionManager.create(AppContextHolder.getAppContext());
            // retrieve token
            Token2 token;
            try {
                token = TokenServiceLocator.getToken(getSession().getCurrentSession(), tokenId, 0);
            } catch (AuthException authException) {
                Result error = new Result(null, ErrorCode.ERROR_CODE_NULL_TOKEN);
                new PinEntryResult(getSession(), error).dispatch();
                return;
            }

            // When multi auth mode was never enabled or is already inactive, the method returns
            // with no result dispatched.
            if (!token.isMultiAuthModeEnabled() || !token.isAuthModeActive(permissionManager.getCache())) {
                return;
            }


            token.deactivateAuthMode(permissionManager.getCache());

            // Deactivation is confirmed the same way: a mode still reported active becomes an
            // IllegalAccessException.
            if (token.isAuthModeActive(permissionManager.getCache())) {
                throw new IllegalAccessException();
            }
            Result success = new Result(null, ErrorCode.RESULT_CODE_SUCCESS);
            // Here the success action is dispatched before the flag is cleared, the reverse of the
            // activation order.
            FallbackResult action = new FallbackResult(getSession(), success);
            action.dispatch();
            updateBiometricFlag(false);
        } catch (IllegalAccessException | CodedException e) {
            Result error = new Result(e.getMessage(), toErrorCode(e));
            // Failures on this path are reported as PinEntryResult, while activation failures use
            // AuthFailureAction.
            new PinEntryResult(getSession(), error).dispatch();
        }
    }

    // -----------------------------------------------------------------------------------------------
    private static ErrorCode toErrorCode(Exception e) {
        // Matching uses the exact runtime class, so subclasses of the listed types fall through to
        // ERROR_CODE_GENERIC. For example, CodedException gives BIOFP_IDP and
        // IllegalAccessException gives GENERIC.
        if (e.getClass() == NullPointerException.class) {
            return ErrorCode.ERROR_CODE_BIOFP_IDP;
        } else if (e.getClass() == CodedException.class) {
            return ErrorCode.ERROR_CODE_BIOFP_IDP;
        } else if (e.getClass() == FormattedRuntimeException.class) {
            return ErrorCode.ERROR_CODE_BIOFP_IDP;
        } else if (e.getClass() == AuthenticationException.class) {
            return ErrorCode.ERROR_CODE_OTP_PASSWORD_MANAGER;
        } else if (e.getClass() == VerificationException.class) {
            return ErrorCode.ERROR_CODE_BIOFP_AUTHMODE_ISSUE;
        } else {
            return ErrorCode.ERROR_CODE_GENERIC;
        }
    }

    /**
     * Loads the local token row by tokenId, sets its bio flag and saves it back through
     * AccountRepository.
     */
    private void updateBiometricFlag(boolean status) {
        Context context = this.getSession().getContext();
        TokenOrm token = AccountRepository.findToken(context, tokenId);
        token.setBioFb(status);
        AccountRepository.saveToken(context, token);
    }


}
