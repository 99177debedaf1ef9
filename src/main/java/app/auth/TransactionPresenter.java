package app.auth;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Drives transaction signing. Each incoming event stores its request and calls beginWait.
 * advanceState then picks the next state from whatever is pending.
 */
public class TransactionPresenter extends BaseActivityPresenter<TransactionActivity>
        implements FormView, SingleParamListener,
        PasswordScreenView, FlowCallback, DoubleParamListener, PasswordView {

    /**
     * True from a restart until the next fresh start. While set, finished requests do not switch
     * to PROCESSING, and the regenerated-password screen is chosen.
     */
    private boolean restarting = false;
    private List<FieldSpec> items;
    private List<SecureText> signatures;
    private List<SecureText> newSignatures;
    private int generatedPasswordLength;
    private SecureText signedTransaction;
    private VerifyRequest pinValue;
    private KeyHandle confirmPin;
    private TokenListRequest signRequest;
    private ReadyEvent signEvent;
    private SimpleOperation errorEvent;
    ErrorEvent errorDialog;
    private PinRequest pinRequest;
    private PinEvent pinCheckRequest;

    private ChallengeInfo passwordRequest;
    /**
     * True from the start of a countdown until RestartCallback runs. It blocks a second countdown
     * and the start on restart.
     */
    boolean restartPending = false;
    private boolean biometricUsed;

    @Override
    protected FlowState getStartState() {
        return FlowState.READY_TO_START_TRANSACTION_SIGN;
    }

    @Iz
    public void onEvent(TokenListRequest token) {
        signRequest = token;
        items = signRequest.getSettings().fields.get();
        getFlowPresenter().beginWait();
    }

    @Iz
    public void onEvent(PinRequest pin) {
        pinRequest = pin;
        getFlowPresenter().beginWait();
    }

    @Iz
    public void onEvent(ChallengeInfo transaction) {
        passwordRequest = transaction;
        getFlowPresenter().beginWait();
    }

    @Iz
    public void onEvent(SimpleOperation callee) {
        errorEvent = callee;
        getFlowPresenter().beginWait();
    }

    @Iz
    public void onEvent(PinEvent event) {
        pinCheckRequest = event;
        getFlowPresenter().beginWait();
    }

    @Iz
    public void onEvent(ResultEvent event) {
        getFlowPresenter().beginWait();
    }

    @Iz
    public void onEvent(ErrorEvent error) {
        errorDialog = error;
        getFlowPresenter().beginWait();
    }

    @Override
    public void onResult(VerifyRequest pin1, VerifyRequest pin2) {
        // Both casts throw ClassCastException unless the values are KeyHandle instances.
        pinValue = (KeyHandle) pin1;
        confirmPin = (KeyHandle) pin2;
        getFlowPresenter().beginWait();
    }

    @Iz
    public void onEvent(ReadyEvent event) {
        signEvent = event;
        // Unlike the other events, this one goes into advanceState at once.
        getFlowPresenter().markWaiting();
        advanceState();
    }

    @Override
    protected void advanceState() {
        // Acts only in WAITING. In any other state nothing changes.
        if (state != FlowState.WAITING) return;
        // The method does not return here, so a later branch can still change the state.
        if (errorDialog != null) {
            getFlowPresenter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }
        // A confirm request needs both entries. All three fields are cleared so the same PINs are
        // never handed over twice.
        if (pinCheckRequest != null) {
            if (pinValue != null && confirmPin != null) {
                pinCheckRequest.setPins((KeyHandle) pinValue, confirmPin);
                pinValue = null;
                confirmPin = null;
                pinCheckRequest = null;
                getFlowPresenter().updateState(FlowState.PROCESSING);
                return;
            } else getFlowPresenter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        }
        // Held back while loading is shown. Once signatures exist they are handed over a single
        // time. Until then the edit screen is shown.
        if (signRequest != null && !shouldShowLoading()) {
            if (signatures != null) {
                signRequest.setTokens(signatures);
                signRequest = null;
                if (!restarting)
                    getFlowPresenter().updateState(FlowState.PROCESSING);
                return;
            } else getFlowPresenter().updateState(FlowState.READY_TO_SHOW_SIGN_EDIT_SCREEN);
        }
        if (pinRequest != null && !shouldShowLoading()) {
            biometricUsed = pinRequest.isBiometric();
            // When the current rule needs a PIN, the value is recovered from the rule's cipher
            // text and key, and no screen is shown.
            if (getFlowPresenter().getCurrentRule().needsPin())
                pinValue = CryptoProvider.create(Context2.getInstance())
                        .openBytes(new AesCipher().decrypt(getFlowPresenter().getCurrentRule().getCipherText(), getFlowPresenter().getCurrentRule().getKey()), true);
            if (pinValue != null) {
                pinRequest.complete(pinValue);
                pinRequest = null;
                if (!restarting)
                    getFlowPresenter().updateState(FlowState.PROCESSING);
                return;
            } else getFlowPresenter().updateState(getFlowPresenter().getCurrentRule().isBiometric() ? FlowState.READY_TO_SHOW_BIOFP_SCREEN : FlowState.READY_TO_SHOW_PIN_SCREEN);
        }
        // Once consumed, the sign event is completed and the flow starts signing again from the
        // first state.
        if (signEvent != null && getFlowPresenter().consume(signEvent)) {
            signEvent.complete();
            getFlowPresenter().updateState(FlowState.READY_TO_START_TRANSACTION_SIGN);
        } else {
            if (errorEvent != null) {
                getFlowPresenter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
            }
            if (passwordRequest != null) {
                // An unconsumed password request keeps its attempts and challenge for the password
                // screen and its countdown.
                if (getFlowPresenter().consume(passwordRequest)) {
                    passwordRequest.complete();
                    getFlowPresenter().updateState(FlowState.READY_TO_FINISH_FLOW);
                } else {
                    generatedPasswordLength = passwordRequest.getAttempts();
                    signedTransaction = passwordRequest.getChallenge();
                    if (restarting)
                        getFlowPresenter().updateState(FlowState.READY_TO_SHOW_REGENERATED_PASSWORD);
                    else
                        getFlowPresenter().updateState(FlowState.READY_TO_SHOW_GENERATED_PASSWORD);
                }
            }
        }
    }

    @Override
    protected void onStateChanged() {
        switch (state) {
            case READY_TO_START_TRANSACTION_SIGN:
                restarting = false;
                startTransaction();
                break;
            case READY_TO_RESTART_TRANSACTION_SIGN:
                restarting = true;
                // While a countdown is pending, the restart only sets the flag. RestartCallback
                // clears the pending flag before it re-enters this state.
                if (!restartPending)
                    startTransaction();
                break;
            case READY_TO_SHOW_PIN_SCREEN:
                if (pinCheckRequest != null) {
                    getScreenView().showPinScreen(true, 2131231017, R.string.pin_confirm_explanation);
                } else {
                    getScreenView().showPin(biometricUsed);
                    // Reset after each show, so the biometric flag applies to one display only.
                    biometricUsed = false;
                }
                break;
            case READY_TO_SHOW_BIOFP_SCREEN:
                getScreenView().showBiofp(biometricUsed);
                biometricUsed = false;
                break;
            case PROCESSING:
                getScreenView().showProcessing();
                break;
            case READY_TO_SHOW_SIGN_EDIT_SCREEN:
                getScreenView().showSignEdit();
                break;
            case READY_TO_SHOW_ERROR_SCREEN:
                // A pending dialog event wins. Otherwise errorEvent must be set here.
                if (errorDialog != null)
                    showErrorDialog();
                else
                    finishActivityWithError(errorEvent.getResult().getErrorCode());
                break;
            case READY_TO_SHOW_GENERATED_PASSWORD:
                getScreenView().showGenerated();
                // A length of Integer.MAX_VALUE skips the countdown.
                if (generatedPasswordLength < Integer.MAX_VALUE && passwordRequest != null)
                    if (getViewBinder().getConfig().getSettings().passwordSettings.enabled) {
                        setProgress(passwordRequest.getAttempts());
                    }
                break;
            case READY_TO_SHOW_REGENERATED_PASSWORD:
                getScreenView().showRegenerated();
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

    public void startTransaction() {
        prepareSignature();
        Account selected = getFlowPresenter().getCurrentItem();
        // Dispatches once for every SIGN_TRANSACTION handler on the account, so two such handlers
        // mean two dispatches.
        for (ResponseCallback callback : selected.getHandlers()) {
            if (callback.getType() == ActionType.SIGN_TRANSACTION) {
                String signatureText = getFlowPresenter().getCurrentRule().getTransactionText();
                selected.dispatch(ActionType.SIGN_TRANSACTION, signatureText);
                state = FlowState.STARTED_TRANSACTION_SIGN;
            }
        }
    }

    private void finishFlow() {
        if (isViewAttached()) {
            // The password is copied before the activity finishes.
            copyPasswordToClipboard();
            finishActivity((Activity) getView());
        }
    }

    private void showErrorDialog() {
        ErrorCode errorCode = errorDialog.getResult().getErrorCode();
        String errorMessage = getFlowPresenter().describeError(errorCode);
        showDialog(DialogKind.ERROR, errorMessage, new TransactionErrorCallback(this));
    }

    @Override
    public List<FieldSpec> getFields() {
        return items;
    }

    @Override
    public void transmitValues(List<SecureText> signatures) {
        this.signatures = signatures;
        getFlowPresenter().beginWait();
    }

    @Override
    public void storeValues(List<SecureText> signatures) {
        this.newSignatures = signatures;
    }

    @Override
    public String getPassword() {
        // Needs errorEvent to be set.
        return errorEvent.getResult().getPassword();
    }

    @Override
    public void onChallengeCancel() {
        getFlowPresenter().resetResultCode();
        getFlowPresenter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public String getPassword2() {
        return signedTransaction.toString();
    }

    @Override
    public LinkedHashMap<String, String> getDetails() {
        LinkedHashMap<String, String> details = new LinkedHashMap<>();
        items.iterator();
        // Runs from the last index to the first; with 3 signatures that is 2, 1, 0. items and
        // newSignatures need at least that many entries. The map keeps insertion order, so details
        // come out in reverse field order. If two fields resolve to the same label, the lower
        // index's value is kept, at the position where the higher index was first placed.
        for (int i = signatures.size() - 1; i >= 0; i--) {
            FieldSpec f = items.get(i);
            details.put(getStringResolver().resolve(f), newSignatures.get(i).toString());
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
        getFlowPresenter().beginWait();
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // On lockout the same request goes to the PIN screen. Any other error dismisses the
        // request, disables the current rule and ends the flow.
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            biometricUsed = pinRequest.isBiometric();
            getFlowPresenter().updateState(FlowState.PROCESSING);
            getFlowPresenter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        } else {
            pinRequest.dismiss();
            pinRequest = null;
            getFlowPresenter().getCurrentRule().setEnabled(false);
            getFlowPresenter().updateState(FlowState.READY_TO_FINISH_FLOW);
        }
    }

    @Override
    public boolean shouldRetainState() {
        // Cancels at most one pending item per call, in this order: sign, PIN, PIN check, error
        // dialog. Returns true when one was cancelled.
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
        // Only one countdown at a time, and only after an error event. Seconds become
        // milliseconds, so 30 gives 30000. Values above 2147483 overflow int.
        if (errorEvent != null && !restartPending) {
            passwordRequest = null;
            restartPending = true;
            getFlowPresenter().startCountdownWith(new RestartCallback(this), attempts * 1000);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == 11124) {
            if (resultCode != Activity.RESULT_OK) {
                // Any result other than RESULT_OK starts a countdown, with the result code as its
                // argument.
                startCountdown(resultCode);
            }
        }
    }
}
