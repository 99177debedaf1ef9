package app.auth;

import android.app.Activity;
import android.content.Intent;

public class PinPresenter extends BaseActivityPresenter<FragmentHostActivity> {

    private boolean askPin;
    private boolean doublePassword;
    private KeyHandle firstPin;
    private KeyHandle secondPin;
    private String primaryLabel;
    private String secondaryLabel;

    @Override
    public void initFromIntent(FragmentHostActivity activity) {
        super.initFromIntent(activity);
        Intent intent = activity.getIntent();
        // Missing extras count as false.
        askPin = intent.getBooleanExtra("set_askPin", false);
        doublePassword = intent.getBooleanExtra("key_double_password", false);
        int labelResource = intent.getIntExtra("key_text_label", 0);
        int labelResource2 = intent.getIntExtra("key_text_secondary_label", 0);
        // A resource id of 0 means no label was passed, and the default string is used.
        primaryLabel = getStringResolver().resolve(labelResource == 0 ? 2131231011 : labelResource);
        secondaryLabel = getStringResolver().resolve(labelResource2 == 0 ? R.string.pin_confirm_explanation : labelResource2);
    }

    @Override
    protected FlowState getStartState() {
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
     * finishFlow through onStateChanged.
     */
    public void setPins(KeyHandle pin1, KeyHandle pin2) {
        this.firstPin = pin1;
        this.secondPin = pin2;
        getFlowPresenter().resetResultCode();
        getFlowPresenter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    private void finishFlow() {
        if (isViewAttached()) {
            // The PIN goes to the fragment only when the flow presenter reports none entered yet.
            // The activity is finished either way, but only while the view is attached.
            if (!getFlowPresenter().isPinEntered()) {
                if (getFragment() instanceof SingleParamListener) {
                    ((SingleParamListener) getFragment()).onResult(firstPin);
                }
                // A fragment that implements both listener types gets both callbacks.
                if (getFragment() instanceof DoubleParamListener) {
                    ((DoubleParamListener) getFragment()).onResult(firstPin, secondPin);
                }
            }
            getFlowPresenter().finishActivity((Activity) getView());
        }
    }

    @Override
    protected void onStateChanged() {
        if (state == FlowState.READY_TO_FINISH_FLOW) {
            finishFlow();
        }
    }

    public void onPinRuleMismatch() {
        // No dialog while the view is detached or loading is requested. Its retry rebuilds the PIN
        // pad.
        if (isViewAttached() && !isLoadingRequested()) {
            showDialog(DialogKind.ERROR, "ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT", new RetryCallback(this));
        }
    }

    public SecurityConfig getSecurityConfig() {
        return getViewBinder().getConfig();
    }

    @Override
    public boolean shouldRetainState() {
        // Before the state is kept, the flow is moved to finish.
        getFlowPresenter().updateState(FlowState.READY_TO_FINISH_FLOW);
        return true;
    }
}
