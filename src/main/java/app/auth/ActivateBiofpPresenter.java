/*
 * Drives a small state machine for an activation flow that authenticates the current account's
 * first token, either by bio PIN or by plain PIN. Whether bio PIN is used depends on the launching
 * intent's request code. Each subscribed event is stored in its own field, then
 * processPendingEvents reads those fields while the state is WAITING and picks the next state.
 * handleState then turns that state into a view action: progress, PIN screen, result or error
 * message, or finishing the activity. The stored events are also read by getStatusText,
 * onChallengeCancel and getPassword.
 */
package app.auth;

import android.app.Activity;

public class ActivateBiofpPresenter extends BaseActivityPresenter implements SingleParamListener, PasswordView, CompletedView {
    private ErrorEvent errorEvent;
    private FallbackResult fallbackResult;
    /**
     * Set only when the launching intent's key_request_code extra equals 11126, and never reset.
     * It selects the authentication call, the status source, the success code and the password
     * source.
     */
    private boolean biofpEnabled;
    /**
     * Set by onResult and cleared in onCreate; a stored PinInputEvent is submitted only once this
     * is non-null.
     */
    private VerifyRequest authCallback;
    private PinInputEvent otpResult;
    private PinEntryResult pinEntryResult;
    private PinResult pinResult;

    @Override
    public void attachActivity(BaseActivity activity) {
        // The cast routes to the ActivateBiofpActivity overload, so the request-code check runs
        // before the base attach; any other activity type throws ClassCastException.
        attachActivity((ActivateBiofpActivity) activity);
    }

    @Override
    public void onViewAttached(Object view) {
        attachActivity((ActivateBiofpActivity) view);
    }

    public void attachActivity(ActivateBiofpActivity activity) {
        // A missing extra reads as 0, which leaves the flag false.
        if (activity.getIntent().getIntExtra("key_request_code", 0) == 11126) {
            this.biofpEnabled = true;
        }
        // The flag is set before the base attach, so any state handling triggered there already
        // sees it.
        super.attachActivity((BaseActivity) activity);
    }

    @Override
    protected FlowState getInitialState() {
        return FlowState.READY_TO_START_ACTIVATE_BIOFP;
    }

    @Subscribe
    public void onEvent(PinInputEvent otpResult) {
        this.otpResult = otpResult;
        // The router is marked waiting before processPendingEvents runs, because that method acts
        // only while the state is WAITING; the other handlers follow the same pattern.
        getRouter().markWaiting();
        processPendingEvents();
    }

    @Subscribe
    public void onEvent(PinResult pinResult) {
        this.pinResult = pinResult;
        getRouter().markWaiting();
        processPendingEvents();
    }

    @Subscribe
    public void onEvent(ErrorEvent errorEvent) {
        this.errorEvent = errorEvent;
        getRouter().markWaiting();
        processPendingEvents();
    }

    @Subscribe
    public void onEvent(FallbackResult fallbackResult) {
        this.fallbackResult = fallbackResult;
        getRouter().markWaiting();
        processPendingEvents();
    }

    @Subscribe
    public void onEvent(PinEntryResult pinEntryResult) {
        this.pinEntryResult = pinEntryResult;
        getRouter().markWaiting();
        processPendingEvents();
    }

    public void onActivationStarted() {
    }

    public void startActivation() {
        Account account = getRouter().getCurrentItem();
        if (this.biofpEnabled) {
            // Only the first token's alias is used; an account with no tokens makes next() throw
            // NoSuchElementException.
            account.authenticateWithBioPin(account.getTokens().iterator().next().getAlias());
        } else {
            account.authenticateWithPin(account.getTokens().iterator().next().getAlias());
        }
        // handleState has no case for this state, so calling it again does not repeat the
        // authentication.
        this.state = FlowState.STARTED_ACTIVATION_BIOFP;
    }

    @Override
    public void onResult(VerifyRequest authCallback) {
        this.authCallback = authCallback;
        getRouter().beginWait();
    }

    @Override
    public String getTitle() {
        return "FINGERPRINT TODO TITLE";
    }

    @Override
    public String getStatusText() {
        if (this.biofpEnabled) {
            // Reads pinResult in bio-PIN mode and fallbackResult otherwise; the field for the
            // current mode must already be set.
            return this.pinResult.getResult().getName().toString();
        }
        return this.fallbackResult.getResult().getName().toString();
    }

    @Override
    public void onChallengeCancel() {
        // Cancel dismisses the innermost pending item first. With both pinEntryResult and
        // errorEvent set, the first cancel completes pinEntryResult, the second dismisses
        // errorEvent, and only a third clears the router and finishes the flow.
        if (this.pinEntryResult != null) {
            this.pinEntryResult.complete();
            this.pinEntryResult = null;
        } else if (this.errorEvent != null) {
            this.errorEvent.dismiss();
            this.errorEvent = null;
        } else {
            getRouter().clearState();
            this.state = FlowState.READY_TO_FINISH_FLOW;
            handleState();
        }
    }

    @Override
    public boolean shouldRetainState() {
        // Returns true only when a pending input event existed and was cancelled here.
        if (this.otpResult == null) {
            return false;
        }
        this.otpResult.cancel(true);
        this.otpResult = null;
        return true;
    }

    @Override
    protected void processPendingEvents() {
        // Checks run in a fixed order and can apply several states in one pass. An input event
        // with a callback present is submitted and ends the pass. Without a callback, the PIN
        // screen is applied and later checks still run.
        if (this.state == FlowState.WAITING) {
            if (this.otpResult != null) {
                if (this.authCallback != null) {
                    this.otpResult.submit(this.authCallback);
                    this.otpResult = null;
                    this.state = FlowState.PROCESSING;
                    handleState();
                    return;
                }
                applyState(FlowState.READY_TO_SHOW_PIN_SCREEN);
            }
            if (this.pinResult != null) {
                // A cancelled result is completed and finishes the flow at once, skipping the
                // remaining checks.
                if (getRouter().isCanceledResult(this.pinResult)) {
                    this.pinResult.complete();
                    applyState(FlowState.READY_TO_FINISH_FLOW);
                    return;
                }
                applyState(FlowState.READY_TO_SHOW_RESULT_SCREEN);
            }
            if (this.errorEvent != null) {
                // The state is set and handled directly instead of through applyState. errorEvent
                // is not cleared, so every later pass while WAITING repeats this and starts
                // another task.
                this.state = FlowState.READY_TO_SHOW_ERROR_SCREEN;
                handleState();
                new BiometricAuthTask((Session) getViewBinder(), getRouter().getCurrentItem().getTokens().iterator().next().getAlias(), AuthType.TOKEN_AUTH_PIN).execute();
            }
            if (this.fallbackResult != null) {
                if (getRouter().isCanceledResult(this.fallbackResult)) {
                    this.fallbackResult.complete();
                    applyState(FlowState.READY_TO_FINISH_FLOW);
                    return;
                }
                applyState(FlowState.READY_TO_SHOW_RESULT_SCREEN);
            }
            if (this.pinEntryResult != null) {
                applyState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
            }
        }
    }

    @Override
    protected void handleState() {
        // States with no case, such as WAITING and STARTED_ACTIVATION_BIOFP, fall to default and
        // do nothing.
        switch (this.state) {
            case READY_TO_START_ACTIVATE_BIOFP:
                startActivation();
                return;
            case READY_TO_FINISH_FLOW:
                finishFlowIfReady();
                return;
            case PROCESSING:
                getLifecycle().showProgress();
                return;
            case READY_TO_SHOW_PIN_SCREEN:
                getLifecycle().showPinWithLabels(false, R.string.pin_label_biofp_primary, R.string.pin_label_biofp_secondary);
                return;
            case READY_TO_SHOW_RESULT_SCREEN:
                // The success screen reuses showErrorMessage, passing a code chosen by the bio-PIN
                // flag.
                String str = "OPERATION_CODE_BIOFP_DISABLED_SUCCESS";
                if (this.biofpEnabled) {
                    str = "OPERATION_CODE_BIOFP_ENABLED_SUCCESS";
                }
                showErrorMessage(str);
                return;
            case READY_TO_SHOW_ERROR_SCREEN:
                // The error screen shows errorEvent when set, otherwise the PIN entry result.
                if (this.errorEvent != null) {
                    showErrorMessage(this.errorEvent.getResult().getName());
                } else if (this.pinEntryResult != null) {
                    showErrorMessage(this.pinEntryResult.getResult().getName().toString());
                }
                return;
            default:
                return;
        }
    }

    private void finishFlowIfReady() {
        // Without an attached view nothing happens, and the flow stays in READY_TO_FINISH_FLOW.
        if (isViewAttached()) {
            copyPasswordToClipboard();
            finishActivity((Activity) getView());
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Runs after the base onCreate, so a request kept from an earlier instance is never
        // submitted.
        this.authCallback = null;
    }

    @Override
    public String getPassword() {
        // Bio-PIN mode reads errorEvent and the other mode reads pinEntryResult; whichever field
        // the mode selects must be non-null.
        return this.biofpEnabled ? this.errorEvent.getResult().getName().toString() : this.pinEntryResult.getResult().getName().toString();
    }
}
