/*
 * Runs one fingerprint check for the current rule and reports the outcome to the parent presenter,
 * which is cast to FlowCallback. Attaching a fragment calls startFingerprint, which binds the
 * view, creates a CancellationSignal and starts authentication with a token looked up by session
 * and rule alias. The shared cancelSignal links the steps: startAuthentication does nothing
 * without it, and cancelAuthentication cancels and clears it. Results come back through the
 * AuthCallback methods, which forward success to onResult and failures to onError with a numeric
 * code.
 */
package app.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.Toast;

import java.security.InvalidKeyException;

public class FingerprintAuthPresenter extends BaseFragmentPresenterGeneric implements AuthCallback {

    /**
     * Signal handed to the running scan; null means no scan was started or it has been stopped.
     */
    private CancellationSignal cancelSignal;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void createCancellationSignal() {
        cancelSignal = new CancellationSignal();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void cancelAuthentication() {
        // The isCanceled check avoids cancelling an already cancelled signal, and the field is
        // cleared either way so a later startAuthentication returns early.
        if (cancelSignal!=null && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
        }
        cancelSignal = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startAuthentication() {
        // Without a signal from createCancellationSignal the scan could not be stopped, so nothing
        // is started.
        if (cancelSignal==null) return;

        try {
            Token2 token2 = TokenServiceLocator.getToken(getViewBinder().getCurrentSession(),
                            ((PresenterRouterHost) getParent()).getRouter().getCurrentRule().getAlias(),
                            0);
            // No token for this session and alias: the signal is dropped and the parent gets code
            // 1002 with no message.
            if (token2==null) {
                cancelAuthentication();
                ((FlowCallback)getParent()).onError(1002, null);
                return;
            }
            PermissionManager.create(AppContextHolder.getAppContext())
                    .getHelper().authenticateUser(token2, cancelSignal, this);
        } catch (FormattedException2 e) {
            // This failure is not reported to the parent; it dispatches a validation request
            // carrying the root-policy error code, and the signal is kept.
            ValidationRequest request = new ValidationRequest((Session)getViewBinder(),
                    new Result(ErrorCode.ERROR_CODE_ROOT_POLICY_EXCEPTION));
            request.dispatch();
        } catch (IllegalStateException | AuthException e) {
            // Other setup failures stop the scan and report code 1001 with the exception message.
            cancelAuthentication();
            ((FlowCallback)getParent()).onError(1001, e.getMessage());
        }

    }

    @Override
    public void attachView(Object fragment) {
        startFingerprint((OnlineOperationFragment)fragment);
    }

    @Override
    public void onAuthResult(VerifyRequest result) {
        ((FlowCallback)getParent()).onResult(result);
    }

    @Override
    public void onAuthIdle() {

    }

    @Override
    public void onAuthFailure(AuthModeException exception) {
        // Only an exact class match takes this branch; it unlocks the current rule before
        // reporting 1001 and showing the failure toast.
        if (exception.getClass().equals(InvalidKeyException.class)) {
            getRouter().getCurrentRule().setLocked(false);
            clearPendingLoad();
            ((FlowCallback)getParent()).onError(1001, exception.getMessage());
            Toast.makeText((Context)getAppComponent(), ((OnlineOperationFragment)getView()).getString(R.string.u2_AuthFailure), Toast.LENGTH_SHORT).show();
            clearPendingLoad();
        } else {
            ((FlowCallback)getParent()).onError(exception.getCode(), null);
            // Code 7 is reported without a toast and without cancelling, so the signal stays in
            // place.
            if (exception.getCode() != 7) {
                Toast.makeText((Context)getAppComponent(), ((OnlineOperationFragment)getView()).getString(R.string.u2_AuthFailure), Toast.LENGTH_SHORT).show();
                cancelAuthentication();
            }
        }
    }

    @Override
    public void onAuthError(int errorMsgId, CharSequence errString) {
        // Every error code cancels the scan; only 7 (lockout) is also reported to the parent.
        switch (errorMsgId) {
            case 7:
                cancelAuthentication();
                ((FlowCallback)getParent()).onError(errorMsgId, errString);
                break;
            case 5:
                cancelAuthentication();
                break;
            default:
                cancelAuthentication();
                break;
        }
    }

    @Override
    public void onAuthHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthUnknown() {

    }

    @Override
    public void showAuthToast() {
        Toast.makeText((Context)getAppComponent(), ((Context)getAppComponent()).getString(R.string.u2_AuthUnknown), Toast.LENGTH_LONG).show();
    }

    public void startFingerprint(OnlineOperationFragment fragment) {
        // The signal must exist before startAuthentication runs; swapping the last two calls would
        // make it return without starting a scan.
        super.attachView(fragment);
        createCancellationSignal();
        startAuthentication();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((OnlineOperationFragment)getView()).onDetach();
        // Stops any running scan when the presenter is destroyed, after the fragment is detached.
        cancelAuthentication();
    }
}
