/*
 * Reads the PIN screen's options from the launching intent when attached: the ask-PIN flag, single
 * or double entry, and two labels with fallback strings. The host activity reads them through the
 * getters. setPins stores the entered values and moves the router to READY_TO_FINISH_FLOW, and
 * handleState then runs finishFlow. finishFlow passes the PIN to a listening parent and closes the
 * activity. A mismatch shows an error dialog whose positive button restarts the pin pad through
 * RetryCallback.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;

public class PinPresenter extends BaseActivityPresenter<FragmentHostActivity> {

    private boolean askPin;
    private boolean doublePassword;
    private VerifyRequest firstPin;
    private VerifyRequest secondPin;
    private String primaryLabel;
    private String secondaryLabel;

    @Override
    public void attachActivity(FragmentHostActivity activity) {
        super.attachActivity(activity);
        Intent intent = activity.getIntent();
        askPin = intent.getBooleanExtra("set_askPin", false);
        doublePassword = intent.getBooleanExtra("key_double_password", false);
        int labelResource = intent.getIntExtra("key_text_label", 0);
        int labelResource2 = intent.getIntExtra("key_text_secondary_label", 0);
        // A label extra of 0 means none was given, so a default string resource is used instead.
        primaryLabel = getCallbacks().getResourceString(labelResource == 0 ? 2131231011 : labelResource);
        secondaryLabel = getCallbacks().getResourceString(labelResource2 == 0 ? R.string.pin_confirm_explanation : labelResource2);
    }

    @Override
    protected FlowState getInitialState() {
        // Returns no initial state; READY_TO_FINISH_FLOW is set in this class by setPins and
        // shouldRetainState.
        return null;
    }

    public boolean isAskPin() {
        return askPin;
    }

    public boolean isDoublePassword() {
        return doublePassword;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    /**
     * The second handle is null in single-entry mode. Moving to READY_TO_FINISH_FLOW leads to
     * finishFlow through handleState.
     */
    public void setPins(VerifyRequest pin1, VerifyRequest pin2) {
        this.firstPin = pin1;
        this.secondPin = pin2;
        // The result code is reset before the state change that leads to finishing.
        getRouter().resetResultCode();
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    private void finishFlow() {
        if (isViewAttached()) {
            // The PIN goes to the parent presenter only when the flow presenter reports none entered yet.
            // The activity is finished either way, but only while the view is attached.
            if (!getRouter().isPinEntered()) {
                if (getParent() instanceof SingleParamListener) {
                    ((SingleParamListener) getParent()).onResult(firstPin);
                }
                // A parent that implements both listener types gets both callbacks.
                if (getParent() instanceof DoubleParamListener) {
                    ((DoubleParamListener) getParent()).onResult(firstPin, secondPin);
                }
            }
            getRouter().finishActivity((Activity) getView());
        }
    }

    @Override
    protected void handleState() {
        if (state == FlowState.READY_TO_FINISH_FLOW) {
            finishFlow();
        }
    }

    public void onPinRuleMismatch() {
        // No dialog is shown while the view is detached or while loading has been requested.
        if (isViewAttached() && !isLoadingRequested()) {
            showDialog(DialogKind.ERROR, "ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT", new RetryCallback(this));
        }
    }

    public TokenConfig getSecurityConfig() {
        return getViewBinder().getCurrentSession();
    }

    @Override
    public boolean shouldRetainState() {
        // Retaining state also queues the finish step, and the method always reports true.
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
        return true;
    }
}
