/*
 * Runs the change-PIN flow with the same store-then-process pattern. PinEvent, ResultEvent and
 * ErrorEvent handlers record the event and wait, and processPendingEvents picks the next state. A
 * PIN request is submitted once the view has delivered a new PIN and its confirmation. askPin,
 * read from the intent, switches the screens to a confirm-PIN prompt and drops the success code.
 * pinEventCount picks old-PIN or new-PIN captions.
 */
package app.auth;

import android.app.Activity;

public class ChangePinPresenter extends BaseActivityPresenter implements DoubleParamListener, PasswordView, CompletedView {
    private PinEvent pinEvent;
    private ResultEvent resultEvent;
    ErrorEvent errorEvent;

    /**
     * Counts PinEvents. A count of 1 shows the old-PIN captions, and higher counts show the
     * new-PIN ones.
     */
    private int pinEventCount = 0;
    private VerifyRequest newPin, confirmPin;
    /**
     * Stays false when the intent lacks the extra.
     */
    private boolean askPin;

    @Override
    public void attachActivity(BaseActivity activity) {
        // Both attach paths go through initFromActivity, which attaches the activity and sets the
        // start state.
        initFromActivity((ChangePinActivity) activity);
    }

    @Override
    public void onViewAttached(Object target) {
        initFromActivity((ChangePinActivity) target);
    }

    public void initFromActivity(ChangePinActivity activity) {
        super.attachActivity(activity);
        if (activity.getIntent().hasExtra("set_askPin")) {
            askPin = activity.getIntent().getBooleanExtra("set_askPin", false);
        }
        setState(FlowState.READY_TO_START_CHANGE_PIN);
    }

    @Override
    protected FlowState getInitialState() { return null; }

    @Subscribe
    public void onEvent(PinEvent event) {
        pinEventCount++;
        pinEvent = event;
        getRouter().beginWait();
    }

    @Subscribe public void onEvent(ResultEvent event) { resultEvent = event; getRouter().beginWait(); }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        errorEvent = event;
        getRouter().beginWait();
    }

    @Override
    protected void handleState() {
        switch (state) {
            case READY_TO_START_CHANGE_PIN: startChangePin(); break;
            case READY_TO_SHOW_BIOFP_SCREEN: getLifecycle().showBiometricPrompt(false); break;
            case PROCESSING: getLifecycle().showProgress();  break;
            case READY_TO_SHOW_GENERATED_PASSWORD: getLifecycle().showGeneratedPassword(); break;
            case READY_TO_SHOW_PIN_SCREEN: {
                // the first PIN request asks for the old PIN, later ones for the new PIN
                int caption = askPin ? R.string.caption_confirm_pin
                        : (pinEventCount == 1) ? R.string.caption_enter_old_pin
                        : R.string.caption_enter_new_pin;
                int hint = askPin ? R.string.ask_pin
                        : (pinEventCount == 1) ? R.string.enter_old_pin
                        : R.string.enter_new_pin;
                getLifecycle().showPinWithLabels(askPin, caption, hint);
                break;
            }
            case READY_TO_SHOW_ERROR_SCREEN:showError();break;
            // In askPin mode no success code is passed.
            case READY_TO_SHOW_RESULT_SCREEN:showErrorMessage(askPin ? null : "OPERATION_CODE_CHANGE_PIN_SUCCESS");break;
            case READY_TO_FINISH_FLOW:finishFlow();break;
        }
    }

    private void showError() {
        ErrorCode code = errorEvent.getResult().getMetadata();
        String err = getRouter().describeError(code);
        showDialog(DialogKind.ERROR, err, new ChangePinDialogCallback(this));
    }

    private void finishFlow() {
        if (isViewAttached()) {
            // After the activity finishes, the result is shown and the router is sent to the
            // account list.
            finishActivity((Activity) getActivity());
            getLifecycle().showResult();
            getRouter().updateState(FlowState.READY_TO_SHOW_ACCOUNT_LIST_SCREEN);
        }
    }

    private void startChangePin() {
        // The current rule is selected on the account with the askPin flag, then the flow
        // proceeds.
        getRouter().getCurrentItem().setTokenSelected(getRouter().getCurrentRule(), askPin);
        getRouter().markDoneAndProceed();
    }

    @Override
    protected void processPendingEvents() {
        if (state != FlowState.WAITING) return;

        if (pinEvent != null) {
            // Submits only when onResult has supplied both PINs, then clears them so they are not
            // reused. Otherwise the PIN screen is shown.
            if (newPin != null && confirmPin != null) {
                pinEvent.submit(newPin, confirmPin);
                newPin = null;
                confirmPin = null;
                pinEvent = null;
                getRouter().updateState(FlowState.PROCESSING);
                return;
            } else {
                getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
            }
        }

        if (errorEvent != null) {
            // A canceled error skips the dialog and ends the flow. Any other one stays set until
            // the dialog callback clears it. There is no return, so a pending result is still
            // checked in the same pass.
            if (getRouter().isCanceledResult(errorEvent)) {
                getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
                errorEvent = null;
                return;
            }
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }

        if (resultEvent != null) {
            // A canceled result is completed and ends the flow. Any other result shows the result
            // screen, whose text comes from getStatusText.
            if (getRouter().isCanceledResult(resultEvent)) {
                resultEvent.complete();
                getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
                resultEvent = null;
                return;
            }
            getRouter().updateState(FlowState.READY_TO_SHOW_RESULT_SCREEN);
        }
    }

    @Override
    public void onResult(VerifyRequest pin, VerifyRequest confirmation) {
        newPin = pin;
        confirmPin = confirmation;
        getRouter().beginWait();
    }

    @Override
    public String getPassword() {
        // Needs errorEvent set; it reads the error result's name.
        return errorEvent.getResult().getName();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getStatusText() {
        String statusValue = resultEvent.getResult().getName().toString();
        return statusValue;
    }

    @Override
    public void onChallengeCancel() {
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public boolean shouldRetainState() {
        // At most one of the two pending items is canceled per call, the PIN request first.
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
