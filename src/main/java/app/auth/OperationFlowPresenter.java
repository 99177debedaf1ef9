/*
 * Drives the challenge-response operation as a state machine over FlowState. Bus events and view
 * callbacks store their payloads in fields, and processPendingEvents checks those fields in a
 * fixed order, either submitting an input to its waiting request or asking the router for a screen
 * state. handleState then turns the current state into a screen, a countdown or the end of the
 * activity. The restarting and timerStarted flags separate the first run from a timed regeneration
 * of the password.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import util.crypto10.AesCipher;


/**
 * Presenter for the challenge-response flow. Event handlers store what arrived and ask the manager
 * to refresh. processPendingEvents turns the stored inputs into the next FlowState, and
 * handleState acts on that state.
 */
public class OperationFlowPresenter extends BaseActivityPresenter<BiofpSettingsActivity> implements SingleParamListener, PasswordScreenView, ChallengeCallback, PasswordView, DoubleParamListener, FlowCallback {

    /**
     * Set from whether biometrics are disallowed; the PIN and biometric screen states pass it on
     * and reset it to false.
     */
    private boolean needsPin;
    private ResponseStep challengeInput;
    private PinInputEvent biofpHandler;
    private OtpMetadata operationData;
    private String challengeValue;
    /**
     * Copied from the last password result and read by the password screens through
     * getCountdownSeconds.
     */
    private int timeoutSeconds;
    /**
     * Holds a result until processPendingEvents submits it; cleared after each submission.
     */
    private VerifyRequest firstResult;
    private PinContainer secondResult;
    private PinEvent pinSubmitter;
    private OtpResult passwordGenerator;
    ErrorEvent errorHolder;
    /**
     * Kept so processPendingEvents can tell whether the ready event was cancelled.
     */
    private ReadyEvent pendingEvent;

    private SecureText flowController;
    private ErrorInfoEvent errorInfo;
    /**
     * True after READY_TO_RESTART_CR; it keeps submissions from switching to PROCESSING and
     * selects the regenerated-password screen.
     */
    private boolean restarting = false;
    /**
     * Set once the countdown starts; after that a restart request no longer starts a new
     * challenge-response.
     */
    boolean timerStarted = false;


    @Override
    public void initFromIntent(Intent intent) {
        operationData = intent.getParcelableExtra("key_operation_data");
    }

    @Override
    protected FlowState getInitialState() {
        // With operation data from the intent the flow begins at INIT; without it,
        // challenge-response starts straight away.
        return operationData == null ? FlowState.READY_TO_START_CR : FlowState.INIT;
    }

    /**
     * Each handler below only records its event and refreshes; the decision is made later in
     * processPendingEvents.
     */
    @Subscribe
    public void onEvent(ResponseStep event) {
        this.challengeInput = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinInputEvent event) {
        this.biofpHandler = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(OtpResult event) {
        this.passwordGenerator = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ErrorInfoEvent event) {
        this.errorInfo = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinEvent event) {
        this.pinSubmitter = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ResultEvent event) {
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        errorHolder = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ReadyEvent event) {
        // Unlike the other handlers, this clears the router state and processes the stored inputs
        // right away.
        this.pendingEvent = event;
        getRouter().clearState();

        processPendingEvents();

    }

    public void startChallengeResponse() {
        resetLoading();
        Account account = getRouter().getCurrentItem();
        // Each callback of type CHALLENGE_RESPONSE is invoked with the rule alias and sets
        // STARTED_CR; with none, the state is left unchanged.
        for (ResponseCallback item : account.getCallbacks()) {
            if (item.getType() == ActionType.CHALLENGE_RESPONSE) {
                String message = getRouter().getCurrentRule().getAlias();
                account.invokeCallback(ActionType.CHALLENGE_RESPONSE, message);

                state = FlowState.STARTED_CR;
            }
        }
    }


    @Override
    public void onResult(VerifyRequest request1, VerifyRequest request2) {
        // Both arguments must be PinContainer instances or these casts throw ClassCastException.
        firstResult = (PinContainer)request1;
        secondResult = (PinContainer)request2;
        getRouter().beginWait();
    }

    @Override
    public String getPassword2() {
        // Holds the certificate text stored from the last password-generator event in
        // processPendingEvents.
        return flowController.toString();
    }

    @Override
    public LinkedHashMap<String, String> getDetails() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(getCallbacks().getResourceString(R.string.u2_ChallengeLabel), challengeValue);
        return map;
    }

    @Override
    public int getCountdownSeconds() {
        return timeoutSeconds;
    }

    @Override
    public void onChallengeInput(String input) {
        challengeValue = input;
        getRouter().beginWait();
    }



    @Override
    public void onResult(VerifyRequest request) {
        firstResult = request;
        getRouter().beginWait();
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // Code 7 moves to the PIN screen, passing through PROCESSING first; any other code cancels
        // the biometric request, unlocks the rule and finishes the flow.
        if (errorCode == 7) {
            needsPin = !biofpHandler.isBiometricAllowed();
            getRouter().updateState(FlowState.PROCESSING);
            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        } else {
            biofpHandler.cancel(false);
            biofpHandler = null;
            getRouter().getCurrentRule().setLocked(false);
            getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);

        }

    }

    @Override
    public void onChallengeCancel() {
        // The finish state is applied directly instead of through the router update.
        getRouter().clearState();

        applyState(FlowState.READY_TO_FINISH_FLOW);
    }


    @Override
    protected void processPendingEvents() {
        // Stored inputs are handled only in WAITING; in any other state they stay stored until a
        // later call.
        if (state != FlowState.WAITING) {
            return;
        }

        // A cancelled ready event restarts challenge-response from the beginning and ends this
        // pass.
        if (pendingEvent != null && getRouter().isCanceledResult(pendingEvent)) {
            pendingEvent.complete();
            pendingEvent = null;
            getRouter().updateState(FlowState.READY_TO_START_CR);
            return;
        }

        // No return follows, so the checks below still run after the error screen is requested.
        if (errorHolder!=null) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }

        if (pinSubmitter!=null) {
            // Both PIN results must be present; with only firstResult set, the PIN screen is
            // requested again.
            if (firstResult!=null && secondResult!=null) {
                pinSubmitter.submit((PinContainer)firstResult, secondResult);
                firstResult = null;
                secondResult = null;
                pinSubmitter = null;
                getRouter().updateState(FlowState.PROCESSING);
                return;
            }
            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        }

        // Challenge input waits while a load is requested; with no value yet the challenge screen
        // is applied.
        if (challengeInput!=null && !isLoadingRequested()) {

            if (challengeValue!=null) {
                challengeInput.submit(challengeValue);
                challengeInput = null;
                // During a restart the screen is left as it is instead of switching to progress.
                if (!restarting) {
                    getRouter().updateState(FlowState.PROCESSING);
                }
                return;
            }

            applyState(FlowState.READY_TO_SHOW_CHALLENGE_SCREEN);
        }

        if (biofpHandler!=null && !isLoadingRequested()) {
            needsPin = !biofpHandler.isBiometricAllowed();
            // A valid rule lets its key be decrypted with its seed and opened into firstResult,
            // which is then submitted below without showing a screen.
            if (getRouter().getCurrentRule().isValid()) {
                AesCipher decryptionCipher = new AesCipher();
                firstResult = CryptoProvider.create(AppContextHolder.getAppContext()).openBytes(decryptionCipher.decrypt(getRouter().getCurrentRule().getKey(), getRouter().getCurrentRule().getSeed()), true);
            }
            if (firstResult != null) {
                biofpHandler.submit(firstResult);
                biofpHandler = null;
                if (!restarting) {
                    getRouter().updateState(FlowState.PROCESSING);
                }
                return;
            }
            // Still no result: an active rule gets the biometric prompt, otherwise the PIN screen.
            getRouter().updateState(
                    getRouter().getCurrentRule().isActive()
                            ? FlowState.READY_TO_SHOW_BIOFP_SCREEN
                            : FlowState.READY_TO_SHOW_PIN_SCREEN);
        }

        if (passwordGenerator!=null) {
            // A failed generation ends the flow through handleState directly, not through the
            // manager.
            if (getRouter().isCanceledResult(passwordGenerator)) {
                passwordGenerator.complete();
                state = FlowState.READY_TO_FINISH_FLOW;
                handleState();
                return;
            }
            // The countdown length and password are stored before either password screen is
            // requested.
            timeoutSeconds = passwordGenerator.getTimeout();
            flowController = passwordGenerator.getOtp();
            if (restarting) {
                getRouter().updateState(FlowState.READY_TO_SHOW_REGENERATED_PASSWORD);
            } else {
                getRouter().updateState(FlowState.READY_TO_SHOW_GENERATED_PASSWORD);
            }
        }

        // Requested last, so an error info event asks for the error screen after any screen
        // requested above.
        if (errorInfo!=null) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }

    }




    @Override
    protected void handleState() {
        switch (state) {
            case READY_TO_START_CR:
                restarting = false;
                startChallengeResponse();
                return;
            case READY_TO_RESTART_CR:
                restarting = true;
                // Once the countdown has started, a restart request does nothing.
                if (!timerStarted) {
                    startChallengeResponse();
                }
                return;
            case READY_TO_SHOW_CHALLENGE_SCREEN:
                getLifecycle().showChallenge();
                return;
            case READY_TO_SHOW_PIN_SCREEN:
                // A pending PIN submitter shows the PIN screen with the reset message and verify
                // label instead of the plain PIN entry.
                if (pinSubmitter!=null) {
                    getLifecycle().showPinWithLabels(true, R.string.u2_Error202ResetPinMessage, R.string.u2_VerifyPin);
                    return;
                }
                getLifecycle().showPin(needsPin);
                needsPin = false;
                return;
            case READY_TO_SHOW_BIOFP_SCREEN:
                getLifecycle().showBiometricPrompt(needsPin);
                needsPin = false;
                return;
            case PROCESSING:
                getLifecycle().showProgress();
                return;
            case READY_TO_SHOW_GENERATED_PASSWORD:
                getLifecycle().showGeneratedPassword();
                // A timeout of Integer.MAX_VALUE means no countdown. The timer starts only when
                // autoRestart is set.
                if (timeoutSeconds < Integer.MAX_VALUE) {
                    // setProgress clears passwordGenerator, so this path starts the countdown at
                    // most once.
                    if (passwordGenerator!=null) {
                        if (getViewBinder().getCurrentSession().getSettings().options.autoRestart) {
                            setProgress(passwordGenerator.getTimeout());
                        }
                    }
                }
                return;
            case READY_TO_SHOW_REGENERATED_PASSWORD:
                getLifecycle().showPasswordCopy();
                if (timeoutSeconds < Integer.MAX_VALUE) {
                    // setProgress has no effect once timerStarted is set or passwordGenerator is
                    // null.
                    setProgress(timeoutSeconds);
                }
                return;
            case READY_TO_SHOW_ERROR_SCREEN:
                if (errorHolder!=null) {
                    showErrorDialog();
                    return;
                }
                // Without an ErrorEvent the error screen is built from errorInfo, which must be
                // set on this path.
                handleError(errorInfo.getResult().getMetadata());
                return;
            case READY_TO_FINISH_FLOW:
                finishFlow();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean shouldRetainState() {
        // Cancels at most one pending input, checking biometric, challenge, PIN and error in that
        // order; returns false only when none is stored.
        if (biofpHandler!=null) {
            biofpHandler.cancel(true);
            biofpHandler = null;
            return true;
        }
        if (challengeInput!=null) {
            challengeInput.cancel(true);
            challengeInput = null;
            return true;
        }
        if (pinSubmitter!=null) {
            pinSubmitter.cancel(true);
            pinSubmitter = null;
            return true;
        }

        if (errorHolder!=null) {
            errorHolder.dismiss();
            errorHolder = null;
            return true;
        }
        return false;
    }

    private void finishFlow() {
        // With no attached view the activity is neither finished nor is the password copied.
        if (isViewAttached()) {
            copyPasswordToClipboard();
            finishActivity((Activity)getView());

        }
    }

    private void showErrorDialog() {
        ErrorCode errorCode = errorHolder.getResult().getMetadata();
        String description = getRouter().describeError(errorCode);
        showDialog(DialogKind.ERROR, description, new ShutdownCallback(this));

    }

    @Override
    public String getPassword() {
        return errorInfo.getResult().getMetadata().toString();
    }


    @Override
    public void setProgress(int seconds) {
        // Starts the countdown once, converting seconds to milliseconds, so 30 seconds becomes
        // 30000, with a ReadyToRestartListener passed to the router.
        if (passwordGenerator!=null && !timerStarted){
            passwordGenerator = null;
            timerStarted = true;
            getRouter().startCountdownWith(new ReadyToRestartListener(this), seconds * 1000);
        }
    }



    public void handleActivityResult(int requestId, int code) {
        // For request 11124 any code other than RESULT_OK finishes the activity with that code;
        // other requests and OK results are ignored.
        if (requestId == 11124 && code != Activity.RESULT_OK) {
            getActivity().finishWithResultCode(code);
        }
    }

}
