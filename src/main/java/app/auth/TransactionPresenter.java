/*
 * Signs a transaction for the router's current account: startTransaction fires the account's sign
 * callback, and the requests that follow are parked in fields until a screen supplies an answer.
 * Those requests are field values, a PIN, a PIN confirmation, a challenge or errors. Answers come
 * back through transmitValues and the onResult methods. Each pass of processPendingEvents then
 * hands over what is ready, clears the answered request and picks the next state for handleState
 * to show. A challenge shows a generated password, and setProgress can start a countdown with a
 * RestartCallback; the restart state reruns signing with restarting set.
 */
package app.auth;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import java.util.LinkedHashMap;
import java.util.List;
import util.crypto10.AesCipher;

/**
 * Drives transaction signing. Each incoming event stores its request and calls beginWait.
 * processPendingEvents then picks the next state from whatever is pending.
 */
public class TransactionPresenter extends BaseActivityPresenter<TransactionActivity>
        implements FormView, SingleParamListener,
        PasswordScreenView, FlowCallback, DoubleParamListener, PasswordView {

    /**
     * Set by the restart state and cleared by the start state; while it is set, submissions skip
     * the PROCESSING state and a challenge is shown as the regenerated password.
     */
    private boolean restarting = false;
    private List<FieldSpec> items;
    /**
     * Values from transmitValues; they are never cleared here, so a later sign request, as on
     * restart, is answered with them without showing the edit screen.
     */
    private List<SecureText> signatures;
    /**
     * Values from storeValues, read only by getDetails alongside items.
     */
    private List<SecureText> newSignatures;
    /**
     * Seconds for the password countdown, taken from the challenge's attempts; Integer.MAX_VALUE
     * starts no countdown.
     */
    private int generatedPasswordLength;
    private SecureText signedTransaction;
    /**
     * Holds the single PIN from onResult(pin), a PIN recovered from the current rule, or the first
     * entry of the two-argument onResult, whose second entry goes to confirmPin.
     */
    private VerifyRequest pinValue;
    private VerifyRequest confirmPin;
    private TokenListRequest signRequest;
    private ReadyEvent signEvent;
    private SimpleOperation errorEvent;
    ErrorEvent errorDialog;
    private PinInputEvent pinRequest;
    private PinEvent pinCheckRequest;

    private ChallengeInfo passwordRequest;
    /**
     * Set once setProgress has started a countdown; it blocks further countdowns and makes the
     * restart state skip startTransaction.
     */
    boolean restartPending = false;
    /**
     * One-shot flag passed to the next PIN or biometric screen and reset right after that screen
     * is shown.
     */
    private boolean biometricUsed;

    @Override
    protected FlowState getInitialState() {
        return FlowState.READY_TO_START_TRANSACTION_SIGN;
    }

    @Subscribe
    public void onEvent(TokenListRequest token) {
        signRequest = token;
        // The field specs from the request settings back getFields and getDetails.
        items = signRequest.getSettings().fields.get();
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinInputEvent pin) {
        pinRequest = pin;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ChallengeInfo transaction) {
        passwordRequest = transaction;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(SimpleOperation callee) {
        errorEvent = callee;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinEvent event) {
        pinCheckRequest = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ResultEvent event) {
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ErrorEvent error) {
        errorDialog = error;
        getRouter().beginWait();
    }

    @Override
    public void onResult(VerifyRequest pin1, VerifyRequest pin2) {
        // Both entries are kept until processPendingEvents submits them together to the pending
        // PIN check.
        pinValue = (VerifyRequest) pin1;
        confirmPin = (VerifyRequest) pin2;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ReadyEvent event) {
        signEvent = event;
        // Unlike the other events, this one goes into processPendingEvents at once.
        getRouter().markWaiting();
        processPendingEvents();
    }

    @Override
    protected void processPendingEvents() {
        // Does nothing unless the state is WAITING; requests stored in the meantime stay in their
        // fields for a later pass.
        if (state != FlowState.WAITING) return;
        // The error state set here is not final, because later branches in the same pass may still
        // call updateState.
        if (errorDialog != null) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }
        if (pinCheckRequest != null) {
            // A PIN check is answered only when both entries are present; submitting clears all
            // three fields so the next pass does not submit again.
            if (pinValue != null && confirmPin != null) {
                pinCheckRequest.submit((VerifyRequest) pinValue, confirmPin);
                pinValue = null;
                confirmPin = null;
                pinCheckRequest = null;
                getRouter().updateState(FlowState.PROCESSING);
                return;
            } else getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        }
        // Field values are not handed over while loading is shown.
        if (signRequest != null && !shouldShowLoading()) {
            if (signatures != null) {
                signRequest.setTokens(signatures);
                signRequest = null;
                if (!restarting)
                    getRouter().updateState(FlowState.PROCESSING);
                return;
            } else getRouter().updateState(FlowState.READY_TO_SHOW_SIGN_EDIT_SCREEN);
        }
        if (pinRequest != null && !shouldShowLoading()) {
            biometricUsed = pinRequest.isBiometricAllowed();
            // When the current rule has a stored PIN, the value is recovered from the rule's cipher
            // text and key, and no screen is shown.
            if (getRouter().getCurrentRule().isValid())
                pinValue = CryptoProvider.create(AppContextHolder.getAppContext())
                        .openBytes(new AesCipher().decrypt(getRouter().getCurrentRule().getKey(), getRouter().getCurrentRule().getSeed()), true);
            // pinValue is not cleared after this submit, so a later PIN request in the same flow
            // is answered with the same value. Without a PIN, an active rule selects the biometric
            // screen and any other rule selects PIN entry.
            if (pinValue != null) {
                pinRequest.submit(pinValue);
                pinRequest = null;
                if (!restarting)
                    getRouter().updateState(FlowState.PROCESSING);
                return;
            } else getRouter().updateState(getRouter().getCurrentRule().isActive() ? FlowState.READY_TO_SHOW_BIOFP_SCREEN : FlowState.READY_TO_SHOW_PIN_SCREEN);
        }
        // A cancelled sign result completes the event and starts signing over; the error and
        // challenge checks run only when the result is not cancelled.
        if (signEvent != null && getRouter().isCanceledResult(signEvent)) {
            signEvent.complete();
            signEvent = null;
            getRouter().updateState(FlowState.READY_TO_START_TRANSACTION_SIGN);
        } else {
            if (errorEvent != null) {
                getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
            }
            if (passwordRequest != null) {
                if (getRouter().isCanceledResult(passwordRequest)) {
                    passwordRequest.complete();
                    getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
                } else {
                    // The attempts value becomes the countdown length in seconds, and the
                    // challenge text becomes what getPassword2 returns.
                    generatedPasswordLength = passwordRequest.getAttempts();
                    signedTransaction = passwordRequest.getChallenge();
                    if (restarting)
                        getRouter().updateState(FlowState.READY_TO_SHOW_REGENERATED_PASSWORD);
                    else
                        getRouter().updateState(FlowState.READY_TO_SHOW_GENERATED_PASSWORD);
                }
            }
        }
    }

    @Override
    protected void handleState() {
        switch (state) {
            case READY_TO_START_TRANSACTION_SIGN:
                restarting = false;
                startTransaction();
                break;
            case READY_TO_RESTART_TRANSACTION_SIGN:
                restarting = true;
                // Once setProgress has started a countdown, the restart state only sets restarting
                // and does not call startTransaction.
                if (!restartPending)
                    startTransaction();
                break;
            case READY_TO_SHOW_PIN_SCREEN:
                // A pending PIN check uses the labelled entry for signing and confirmation; a
                // plain PIN request uses the standard entry with the one-shot biometric flag.
                if (pinCheckRequest != null) {
                    getLifecycle().showPinWithLabels(true, R.string.pin_label_sign, R.string.pin_confirm_explanation);
                } else {
                    getLifecycle().showPin(biometricUsed);
                    biometricUsed = false;
                }
                break;
            case READY_TO_SHOW_BIOFP_SCREEN:
                getLifecycle().showBiometricPrompt(biometricUsed);
                biometricUsed = false;
                break;
            case PROCESSING:
                getLifecycle().showProgress();
                break;
            case READY_TO_SHOW_SIGN_EDIT_SCREEN:
                getLifecycle().showSignEdit();
                break;
            case READY_TO_SHOW_ERROR_SCREEN:
                // errorDialog takes precedence; the fallback reads errorEvent, so this state needs
                // one of the two to be set.
                if (errorDialog != null)
                    showErrorDialog();
                else
                    handleError(errorEvent.getResult().getMetadata());
                break;
            case READY_TO_SHOW_GENERATED_PASSWORD:
                getLifecycle().showGeneratedPassword();
                // A countdown starts only with a finite length, a live challenge and autoRestart
                // in the session options; the regenerated case below skips the option check.
                if (generatedPasswordLength < Integer.MAX_VALUE && passwordRequest != null)
                    if (getViewBinder().getCurrentSession().getSettings().options.autoRestart) {
                        setProgress(passwordRequest.getAttempts());
                    }
                break;
            case READY_TO_SHOW_REGENERATED_PASSWORD:
                getLifecycle().showPasswordCopy();
                if (generatedPasswordLength < Integer.MAX_VALUE)
                    setProgress(generatedPasswordLength);
                break;
            case READY_TO_FINISH_FLOW:
                finishFlow();
                break;
            default:
                break;
        }
    }

    /**
     * Resets loading, then invokes every SIGN_TRANSACTION callback of the current account with the
     * current rule's alias and sets state directly to STARTED_TRANSACTION_SIGN; with no matching
     * callback the state is left unchanged.
     */
    public void startTransaction() {
        resetLoading();
        Account selected = getRouter().getCurrentItem();
        for (ResponseCallback callback : selected.getCallbacks()) {
            if (callback.getType() == ActionType.SIGN_TRANSACTION) {
                String signatureText = getRouter().getCurrentRule().getAlias();
                selected.invokeCallback(ActionType.SIGN_TRANSACTION, signatureText);
                state = FlowState.STARTED_TRANSACTION_SIGN;
            }
        }
    }

    private void finishFlow() {
        if (isViewAttached()) {
            // The password is copied before the activity finishes, and neither step happens when
            // no view is attached.
            copyPasswordToClipboard();
            finishActivity((Activity) getView());
        }
    }

    private void showErrorDialog() {
        ErrorCode errorCode = errorDialog.getResult().getMetadata();
        String errorMessage = getRouter().describeError(errorCode);
        showDialog(DialogKind.ERROR, errorMessage, new TransactionErrorCallback(this));
    }

    @Override
    public List<FieldSpec> getFields() {
        return items;
    }

    @Override
    public void transmitValues(List<SecureText> signatures) {
        // beginWait lets the next pass of processPendingEvents give these values to the waiting
        // sign request.
        this.signatures = signatures;
        getRouter().beginWait();
    }

    @Override
    public void storeValues(List<SecureText> signatures) {
        // The values are only stored, and no pass is triggered.
        this.newSignatures = signatures;
    }

    @Override
    public String getPassword() {
        // Requires errorEvent to be set; returns the name of its result.
        return errorEvent.getResult().getName();
    }

    @Override
    public void onChallengeCancel() {
        getRouter().resetResultCode();
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public String getPassword2() {
        return signedTransaction.toString();
    }

    @Override
    public LinkedHashMap<String, String> getDetails() {
        LinkedHashMap<String, String> details = new LinkedHashMap<>();
        items.iterator();
        // Indexes run from signatures.size()-1 down to 0, pairing items with newSignatures, so
        // fields A, B, C are listed as C, B, A. Both lists must be at least as long as signatures.
        // If two fields share a hint, the value from the lower index replaces the earlier one but
        // keeps its position.
        for (int i = signatures.size() - 1; i >= 0; i--) {
            FieldSpec f = items.get(i);
            details.put(getCallbacks().getInputHint(f), newSignatures.get(i).toString());
        }
        return details;
    }

    @Override
    public int getCountdownSeconds() {
        return generatedPasswordLength;
    }

    @Override
    public void onResult(VerifyRequest pin) {
        pinValue = pin;
        getRouter().beginWait();
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // Lockout falls back to PIN entry for the same pending request, passing through PROCESSING
        // first; any other error cancels the request, disables the current rule and finishes the
        // flow. Both branches need pinRequest to be set.
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            biometricUsed = pinRequest.isBiometricAllowed();
            getRouter().updateState(FlowState.PROCESSING);
            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        } else {
            pinRequest.cancel(false);
            pinRequest = null;
            getRouter().getCurrentRule().setEnabled(false);
            getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
        }
    }

    @Override
    public boolean shouldRetainState() {
        // Cancels only the first pending item in the order sign request, PIN request, PIN check,
        // error dialog, and returns true, so repeated calls unwind one item per call; false means
        // nothing was pending.
        if (signRequest != null) {
            signRequest.cancel(true);
            signRequest = null;
            return true;
        } else if (pinRequest != null) {
            pinRequest.cancel(true);
            pinRequest = null;
            return true;
        } else if (pinCheckRequest != null) {
            pinCheckRequest.cancel(true);
            pinCheckRequest = null;
            return true;
        } else if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
            return true;
        }
        return false;
    }

    @Override
    public void setProgress(int attempts) {
        // Runs once per countdown. Clearing passwordRequest keeps later passes from showing the
        // password again. The attempts value in seconds becomes milliseconds, so 30 gives 30000,
        // and the int product is exact up to 2,147,483 seconds.
        if (errorEvent != null && !restartPending) {
            passwordRequest = null;
            restartPending = true;
            getRouter().startCountdownWith(new RestartCallback(this), attempts * 1000);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        // Only this request code is handled, and RESULT_OK does nothing.
        if (requestCode == 11124) {
            if (resultCode != Activity.RESULT_OK) {
                // Any result other than RESULT_OK starts the router's countdown, which ends the
                // flow after 11 seconds.
                getRouter().startCountdown();
            }
        }
    }
}
