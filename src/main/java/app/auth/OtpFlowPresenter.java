/*
 * Runs a one-time password flow as a state machine. It asks the current account for a password,
 * collects PIN or biometric keys when asked, shows the generated password, and can restart
 * generation after its timeout. Event handlers store each event in a field and call beginWait,
 * while a ReadyEvent marks waiting and processes at once. processPendingEvents acts only in the
 * WAITING state: it answers stored requests or picks the next FlowState, and handleState shows the
 * matching screen. The regenerate and restartScheduled flags record whether the current run is a
 * timed restart and whether one is already scheduled.
 */
package app.auth;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.List;
import util.crypto10.AesCipher;


/**
 * Presenter of the OTP flow.
 */
public class OtpFlowPresenter extends BaseActivityPresenter<OobFlowActivity> implements SingleParamListener, DoubleParamListener, PasswordScreenView, FlowCallback {

    /**
     * Keys come from onResult or are restored from the saved rule, and both are nulled after a key
     * request consumes them.
     */
    private VerifyRequest firstKey;
    private VerifyRequest secondKey;
    private boolean useBiometric;

    private PinInputEvent pendingPinRequest;
    private PinEvent pendingKeyRequest;
    ErrorEvent pendingDialog;

    private ReadyEvent pendingRestart;
    private OtpResult otpResult;
    private OtpError pendingError2;

    /**
     * Set from each OtpResult. otpTimeout, in seconds, is returned by getCountdownSeconds and
     * drives the restart countdown.
     */
    private SecureText otpValue;
    private int otpTimeout;

    /**
     * False for a first run and true for a restart. A PIN submitted during a restart skips the
     * progress screen, and the resulting password goes to the regenerated password screen.
     */
    private boolean regenerate = false;
    /**
     * Set by setProgress. While it is true, no further restart is scheduled and
     * READY_TO_RESTART_OTP does not start the flow.
     */
    boolean restartScheduled = false;

    @Override
    protected FlowState getInitialState() {
        return FlowState.READY_TO_START_OTP;
    }

    @Subscribe
    public void onEvent(PinInputEvent event) {
        pendingPinRequest = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(OtpResult event) {
        otpResult = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(OtpError event) {
        pendingError2 = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinEvent pinEvent) {
        pendingKeyRequest = pinEvent;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ResultEvent event) {
        // The event's data is not used here; it only requests waiting.
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        pendingDialog = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ReadyEvent readyEvent) {
        pendingRestart = readyEvent;

        getRouter().markWaiting();
        processPendingEvents();
    }

    @Override
    public void onResult(VerifyRequest verifyRequest, VerifyRequest decryptRequest) {
        firstKey = (VerifyRequest) verifyRequest;
        secondKey = (VerifyRequest) decryptRequest;
        getRouter().beginWait();
    }

    @Override
    public void onResult(VerifyRequest verifyRequest) {
        firstKey = verifyRequest;
        getRouter().beginWait();
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // Error code 7 falls back to the PIN screen
        if (errorCode == 7) {
            // Needs a pending PIN request. The state passes through PROCESSING to the PIN screen
            // with the captured biometric flag.
            useBiometric = pendingPinRequest.isBiometricAllowed();
            getRouter().updateState(FlowState.PROCESSING);
            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
            return;
        }

        // Other codes cancel the request, unlock the rule and finish.
        pendingPinRequest.cancel(false);
        pendingPinRequest = null;
        getRouter().getCurrentRule().setLocked(false);
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public String getPassword2() {
        // Valid only after an OtpResult has set otpValue.
        return otpValue.toString();
    }

    @Override
    public LinkedHashMap<String, String> getDetails() {
        return null;
    }

    @Override
    public int getCountdownSeconds() {
        return otpTimeout;
    }

    @Override
    public void onChallengeCancel() {
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    protected void processPendingEvents() {
        // Events that arrive in any other state stay stored until a later pass in WAITING.
        if (state != FlowState.WAITING) {
            return;
        }

        if (null != pendingRestart) {
            if (getRouter().isCanceledResult(pendingRestart)) {
                pendingRestart.complete();
                pendingRestart = null;
                getRouter().updateState(FlowState.READY_TO_START_OTP);
                return;
            }
        }

        // No return here, so later branches may still replace the error state in the same pass.
        if (null != pendingDialog) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }

        if (null != pendingKeyRequest) {
            if (null != firstKey && null != secondKey) {
                // Hand both stored keys over to the pending key request
                pendingKeyRequest.submit(firstKey, secondKey);
                firstKey = null;
                secondKey = null;
                pendingKeyRequest = null;

                getRouter().updateState(FlowState.PROCESSING);
                return;
            }

            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        }

        // Skipped while loading is requested, so the request waits for a later pass.
        if (null != pendingPinRequest && !isLoadingRequested()) {
            useBiometric = pendingPinRequest.isBiometricAllowed();
            TokenState rule = getRouter().getCurrentRule();
            // A valid rule holds an encrypted saved key. Its key and seed are decrypted with
            // AesCipher and opened into a VerifyRequest, which replaces any key from onResult.
            if (rule.isValid()) {
                CryptoProvider cryptoProvider = CryptoProvider.create(AppContextHolder.getAppContext());
                AesCipher aesCipher = new AesCipher();
                // Restore the saved PIN
                byte[] packed = aesCipher.decrypt(rule.getKey(), rule.getSeed());
                firstKey = cryptoProvider.openBytes(packed, true);
            }

            if (firstKey != null) {
                // Hand the stored key over to the pending PIN request
                pendingPinRequest.submit(firstKey);
                // This event is one-shot and should be reset
                pendingPinRequest = null;

                // During a restart the state is left unchanged instead of moving to PROCESSING.
                if (!regenerate) {
                    getRouter().updateState(FlowState.PROCESSING);
                }
                return;
            }

            // With no key available, an active rule gives the biometric prompt, otherwise the PIN
            // screen.
            getRouter().updateState(rule.isActive() ? FlowState.READY_TO_SHOW_BIOFP_SCREEN : FlowState.READY_TO_SHOW_PIN_SCREEN);
        }

        if (null != otpResult) {
            // A cancelled result completes and finishes the flow. Otherwise loading is cleared,
            // the password and timeout are kept, and regenerate chooses the screen.
            if (getRouter().isCanceledResult(otpResult)) {
                otpResult.complete();
                getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
                return;
            }

            clearLoading();

            otpValue = otpResult.getOtp();
            otpTimeout = otpResult.getTimeout();
            getRouter().resetResultCode();

            if (regenerate) {
                getRouter().updateState(FlowState.READY_TO_SHOW_REGENERATED_PASSWORD);
            } else {
                getRouter().updateState(FlowState.READY_TO_SHOW_GENERATED_PASSWORD);
            }

        }

        // Checked last, so it overrides any state chosen above in the same pass.
        if (null != pendingError2) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }
    }

    @Override
    protected void handleState() {
        switch (state) {
            case READY_TO_START_OTP:
                regenerate = false;
                startOtpFlow();
                break;
            case READY_TO_RESTART_OTP:
                regenerate = true;
                // A restart already scheduled by setProgress skips startOtpFlow, though regenerate
                // is still set.
                if (!restartScheduled) {
                    startOtpFlow();
                }
                break;
            case READY_TO_SHOW_PIN_SCREEN:
                // A pending key request gets the PIN screen with the OOB labels and leaves
                // useBiometric unchanged.
                if (null != pendingKeyRequest) {
                    getLifecycle().showPinWithLabels(true, R.string.oob_ornament, R.string.oob_summary);
                    break;
                }
                getLifecycle().showPin(useBiometric);
                useBiometric = false;
                break;
            case READY_TO_SHOW_BIOFP_SCREEN:
                getLifecycle().showBiometricPrompt(useBiometric);
                useBiometric = false;
                break;
            case PROCESSING:
                // resetLoading runs before progress is shown.
                resetLoading();
                getLifecycle().showProgress();
                break;
            case READY_TO_SHOW_GENERATED_PASSWORD:
                getLifecycle().showGeneratedPassword();
                // A restart is scheduled only for a timeout below Integer.MAX_VALUE, a stored
                // result and autoRestart switched on. setProgress clears otpResult, so entering
                // this state again schedules nothing.
                if (otpTimeout < Integer.MAX_VALUE && null != otpResult
                        && getViewBinder().getCurrentSession().getSettings().options.autoRestart) {
                    setProgress(otpTimeout);
                }
                break;
            case READY_TO_SHOW_REGENERATED_PASSWORD:
                getLifecycle().showPasswordCopy();
                // Unlike the first-run case, otpResult is not checked here; setProgress still
                // returns early once it is null.
                if (otpTimeout < Integer.MAX_VALUE) {
                    if (getViewBinder().getCurrentSession().getSettings().options.autoRestart) {
                        setProgress(otpTimeout);
                    }
                }
                break;
            case READY_TO_FINISH_FLOW:
                finishOtpFlow();
                break;
            case READY_TO_SHOW_ERROR_SCREEN:
                if (pendingDialog != null) {
                    showErrorDialog();
                    break;
                }
                // Requires pendingError2, which is cleared after handling. Within this class, only
                // shouldRetainState clears pendingDialog.
                handleError(pendingError2.getResult().getMetadata());
                pendingError2 = null;
                break;
        }
    }

    @Override
    public void setProgress(int seconds) {
        // Schedules a single restart of the OTP flow after the given delay
        if (otpResult != null && !restartScheduled) {
            // The delay is converted to milliseconds, so a 30 second timeout schedules the
            // callback after 30000 ms. Clearing otpResult and setting restartScheduled makes later
            // calls do nothing.
            otpResult = null;
            restartScheduled = true;
            getRouter().startCountdownWith(new OtpRestartCallback(this), seconds * 1000);
        }
    }

    private void showErrorDialog() {
        // The router turns the result's error code into the text of an error dialog whose callback
        // is bound to this presenter.
        ErrorCode errorCode = pendingDialog.getResult().getMetadata();
        String description = getRouter().describeError(errorCode);
        showDialog(DialogKind.ERROR, description, new OtpErrorCallback(this));
    }

    private void finishOtpFlow() {
        if (isViewAttached()) {
            // The password is copied to the clipboard before the activity is finished; with no
            // attached view, neither happens.
            copyPasswordToClipboard();
            finishActivity((Activity) getView());
        }
    }

    public void startOtpFlow() {
        resetLoading();

        Account currentAccount = getRouter().getCurrentItem();
        List<ResponseCallback> callbacks = currentAccount.getCallbacks();
        // Every OTP-type callback is invoked with the rule's alias. With none, the state stays as
        // resetLoading left it.
        for (ResponseCallback callback : callbacks) {
            if (callback.getType() == ActionType.OTP) {
                TokenState rule = getRouter().getCurrentRule();
                String pin = rule.getAlias();
                currentAccount.invokeCallback(ActionType.OTP, pin);
                // The alias is read from the current rule on each match, and the state becomes
                // STARTED_OTP by direct assignment.
                state = FlowState.STARTED_OTP;
            }
        }
    }

    /**
     * Cancels the first pending request found.
     *
     * @return true if a pending request was cancelled
     */
    @Override
    public boolean shouldRetainState() {
        // Order: PIN request, then key request, then error dialog, which is dismissed rather than
        // cancelled. Only one item is handled per call.
        if (null != pendingPinRequest) {
            pendingPinRequest.cancel(true);
            pendingPinRequest = null;
            return true;
        }

        if (null != pendingKeyRequest) {
            pendingKeyRequest.cancel(true);
            pendingKeyRequest = null;
            return true;
        }

        if (null != pendingDialog) {
            pendingDialog.dismiss();
            pendingDialog = null;
            return true;
        }

        return false;
    }

    public void onResult(int requestCode, int resultCode) {
        // For this request code, any result other than RESULT_OK finishes with that same code.
        // RESULT_OK and other request codes do nothing here.
        if (requestCode == 11124) {
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finishWithResultCode(resultCode);
            }
        }
    }
}
