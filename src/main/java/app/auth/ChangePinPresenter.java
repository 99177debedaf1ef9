package app.auth;

import android.app.Activity;

public class ChangePinPresenter extends BaseActivityPresenter implements DoubleParamListener, PasswordView, CompletedView {
    private PinEvent pinEvent;
    private ResultEvent resultEvent;
    ErrorEvent errorEvent;

    /**
     * Counts every PIN event received. handleState treats a count of exactly 1 as the first
     * request, and nothing shown here resets it.
     */
    private int pinEventCount = 0;
    private KeyHandle newPin, confirmPin;
    private boolean askPin;

    @Override
    public void initFromActivity(BaseActivity activity) {
        initFromActivity((ChangePinActivity) activity);
    }

    @Override
    public void attach(Object target) {
        initFromActivity((ChangePinActivity) target);
    }

    /**
     * The "set_askPin" extra is optional. When it is absent, askPin keeps its current value, which
     * is false on a fresh presenter. The flow start is then queued.
     */
    public void initFromActivity(ChangePinActivity activity) {
        super.initFromActivity(activity);
        if (activity.getIntent().hasExtra("set_askPin")) {
            askPin = activity.getIntent().getBooleanExtra("set_askPin", false);
        }
        setState(FlowState.READY_TO_START_CHANGE_PIN);
    }

    @Override
    protected FlowState getInitialState() { return null; }

    @EventHandler
    public void onEvent(PinEvent event) {
        pinEventCount++;
        pinEvent = event;
        getRouter().refresh();
    }

    @EventHandler public void onEvent(ResultEvent event) { resultEvent = event; getRouter().refresh(); }

    @EventHandler
    public void onEvent(ErrorEvent event) {
        errorEvent = event;
        getRouter().refresh();
    }

    @Override
    protected void handleState() {
        switch (state) {
            case READY_TO_START_CHANGE_PIN: startChangePin(); break;
            case READY_TO_SHOW_BIOFP_SCREEN: getView().showBiometric(false); break;
            case PROCESSING: getView().showProcessing();  break;
            case READY_TO_SHOW_GENERATED_PASSWORD: getView().showGeneratedPassword(); break;
            case READY_TO_SHOW_PIN_SCREEN: {
                // the first PIN request asks for the old PIN, later ones for the new PIN
                int caption = askPin ? R.string.caption_confirm_pin
                        : (pinEventCount == 1) ? R.string.caption_enter_old_pin
                        : R.string.caption_enter_new_pin;
                int hint = askPin ? R.string.ask_pin
                        : (pinEventCount == 1) ? R.string.enter_old_pin
                        : R.string.enter_new_pin;
                getView().showPinScreen(askPin, caption, hint);
                break;
            }
            case READY_TO_SHOW_ERROR_SCREEN:showError();break;
            // In askPin mode no success message code is passed.
            case READY_TO_SHOW_RESULT_SCREEN:showMessage(askPin ? null : "OPERATION_CODE_CHANGE_PIN_SUCCESS");break;
            case READY_TO_FINISH_FLOW:finishFlow();break;
        }
    }

    private void showError() {
        ErrorCode code = errorEvent.getError().getCode();
        String err = getRouter().errorMessage(code);
        showDialog(DialogKind.ERROR, err, new ChangePinDialogCallback(this));
    }

    private void finishFlow() {
        if (isViewAttached()) {
            // The activity is finished before success is shown and navigation moves to the account
            // list. Nothing happens when no view is attached.
            finishActivity((Activity) getActivity());
            getView().showSuccess();
            getRouter().navigate(FlowState.READY_TO_SHOW_ACCOUNT_LIST_SCREEN);
        }
    }

    private void startChangePin() {
        getRouter().getAccount().submit(getRouter().getRequest(), askPin);
        getRouter().finishStep();
    }

    @Override
    protected void processPendingEvents() {
        // Events are acted on only while waiting. Events arriving in other states stay stored
        // until a later refresh finds the state WAITING.
        if (state != FlowState.WAITING) return;

        if (pinEvent != null) {
            // Both values come from onResult. After responding they are cleared, so a later PIN
            // event waits for fresh input instead of reusing old values.
            if (newPin != null && confirmPin != null) {
                pinEvent.respond(newPin, confirmPin);
                newPin = null;
                confirmPin = null;
                pinEvent = null;
                getRouter().navigate(FlowState.PROCESSING);
                return;
            } else {
                getRouter().navigate(FlowState.READY_TO_SHOW_PIN_SCREEN);
            }
        }

        if (errorEvent != null) {
            // A fatal error skips the dialog and ends the flow. A non-fatal one stays set until
            // the dialog callback clears it. There is no return, so a pending result is still
            // checked in the same pass.
            if (errorEvent.isFatal()) {
                getRouter().navigate(FlowState.READY_TO_FINISH_FLOW);
                errorEvent = null;
                return;
            }
            getRouter().navigate(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }

        if (resultEvent != null) {
            // A result the router reports as ready is consumed and ends the flow. Otherwise the
            // result screen is shown.
            if (getRouter().isReady(resultEvent)) {
                resultEvent.consume();
                getRouter().navigate(FlowState.READY_TO_FINISH_FLOW);
                resultEvent = null;
                return;
            }
            getRouter().navigate(FlowState.READY_TO_SHOW_RESULT_SCREEN);
        }
    }

    @Override
    public void onResult(VerifyRequest pin, VerifyRequest confirmation) {
        newPin = (KeyHandle)pin;
        confirmPin = (KeyHandle)confirmation;
        getRouter().refresh();
    }

    @Override
    public String getPassword() {
        // Precondition: an error event is pending.
        return errorEvent.getError().getMessage();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getStatusText() {
        // Precondition: a result event has arrived.
        String statusValue = resultEvent.getResult().getValue().toString();
        return statusValue;
    }

    @Override
    public void onChallengeCancel() {
        getRouter().navigate(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public boolean shouldRetainState() {
        // Cancels only the first pending item, the PIN event before the error. Returns true if one
        // was cleared and false when nothing was pending.
        if (pinEvent != null) {
            pinEvent.cancel(true);
            pinEvent = null;
            return true;
        }

        if(errorEvent != null) {
            errorEvent.dismiss();
            errorEvent = null;
            return true;
        }

        return false;
    }
}
