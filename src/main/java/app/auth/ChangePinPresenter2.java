/*
 * Drives adding an account and then changing its PIN. onCredentials stores the login and password
 * and calls addAccount, which submits them with a policy built from the current session unless 20
 * or more actions already exist. Event-bus callbacks store the operation result, card event and
 * root-policy result and call beginWait. When processPendingEvents runs, error codes choose a
 * dialog, a retry or a refresh. A card event is checked against the session PIN policy to decide
 * between launching the PIN screen and finishing. A root-policy result either resets the binder or
 * shows an error. handleState then carries out the chosen state.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;

import java.util.Iterator;

public class ChangePinPresenter2 extends BaseActivityPresenter<ChangePinActivity2> implements DialogListener, PasswordView {
    private String newAccountLogin;
    private String newAccountPassword;
    /**
     * ChangePinErrorCallback reads this field directly to confirm or dismiss the result.
     */
    OperationResultEvent accountResult;
    private CardEvent pinInputResult;
    private MarkerOperation rootPolicyResult;

    @Override
    protected FlowState getInitialState() {
        return null;
    }

    @Subscribe
    public void onEvent(OperationResultEvent accountResult2) {
        this.accountResult = accountResult2;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(CardEvent pinInputResult2) {
        this.pinInputResult = pinInputResult2;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(MarkerOperation rootPolicyResult2) {
        this.rootPolicyResult = rootPolicyResult2;
        getRouter().beginWait();
    }

    @Override
    protected void processPendingEvents() {
        if (this.accountResult != null) {
            // With no view attached, the result is kept for a later call. Returning here also
            // leaves pinInputResult and rootPolicyResult unhandled until then.
            if (!isViewAttached()) {
                return;
            }
            TokenInfo result = this.accountResult.getResult();
            getLifecycle().resetToWaiting();
            // The error code chooses the reaction. Provisioning IDP or illegal-state errors ask
            // the user through ChangePinErrorCallback. Invalid OOB codes are dismissed and
            // registered presenters are refreshed. Network errors are dismissed and the retry
            // dialog is shown. Any other code shows an error dialog with the result name.
            if (result.getMetadata() == ErrorCode.ERROR_CODE_PROVISIONING_IDP || result.getMetadata() == ErrorCode.ERROR_CODE_PROVISIONING_ILLEGAL_STATE) {
                showDialog(DialogKind.SIMPLE_OK_CANCEL, result.getName(), new ChangePinErrorCallback(this));
            } else if (result.getMetadata() == ErrorCode.ERROR_CODE_OOB_INVALID_CODE || result.getMetadata() == ErrorCode.ERROR_CODE_NO_OOB_INVALID_CODE) {
                this.accountResult.dismiss();
                notifyRemoteAccountsChanged();
            } else if (result.getMetadata() == ErrorCode.ERROR_CODE_PROVISIONING_IDP_NETWORK || result.getMetadata() == ErrorCode.ERROR_CODE_OOB_NETWORK_CONNECTION_PROBLEMS) {
                this.accountResult.dismiss();
                ((ChangePinActivity2) getView()).showNetworkError();
            } else if (result.getMetadata() == ErrorCode.ERROR_CODE_ACCOUNT_ALREADY_EXIST) {
                // A null name falls back to the fixed error-code key.
                String name = (result == null || result.getName() == null) ? "ERROR_CODE_ACCOUNT_ALREADY_EXIST" : result.getName();
                showDialog(DialogKind.ERROR, name, null);
                this.accountResult.dismiss();
            } else {
                String name2 = (result == null || result.getName() == null) ? "OPERATION_INTERNAL_ERROR" : result.getName();
                showDialog(DialogKind.ERROR, name2, null);
                this.accountResult.dismiss();
            }
        }
        if (this.pinInputResult != null) {
            TokenState tokenState = null;
            Iterator<TokenState> it = this.pinInputResult.getAccount().getTokens().iterator();
            if (it.hasNext()) {
                tokenState = it.next();
            }
            // The flow finishes when there is no token, when the first token is enabled, or when
            // the policy is neither EPS with pinConfig in SET_ASK nor DSKPP with seedConfig in
            // SET_ASK. Otherwise onConfirm leads to the PIN screen. Example: a disabled token
            // under EPS with pinConfig SET_ASK goes to onConfirm.
            if (tokenState == null || tokenState.isEnabled() || !(getViewBinder().getCurrentSession().getPinPolicy().name.equals("EPS") && getViewBinder().getCurrentSession().getPinPolicy().pinConfig.pinMode.equals(PinMode.SET_ASK) || getViewBinder().getCurrentSession().getPinPolicy().name.equals("DSKPP") && getViewBinder().getCurrentSession().getPinPolicy().seedConfig.pinMode.equals(PinMode.SET_ASK))) {
                onCancel();
            } else {
                onConfirm();
            }
        }
        if (this.rootPolicyResult != null && isViewAttached()) {
            // A ROOT_POLICY_EXCEPTION code resets the view binder, and any other code shows the
            // root-policy error dialog. In both cases the field is cleared, but only once a view
            // is attached.
            if (this.rootPolicyResult.getResult().getMetadata() == ErrorCode.ERROR_CODE_ROOT_POLICY_EXCEPTION) {
                getViewBinder().reset();
            } else {
                getLifecycle().resetToWaiting();
                showDialog(DialogKind.ERROR, "ERROR_CODE_ROOT_POLICY_EXCEPTION", null);
            }
            this.rootPolicyResult = null;
        }
    }

    private void notifyRemoteAccountsChanged() {
        // Calls refreshView on each RegisterPresenter the router finds.
        for (Object presenter : getRouter().findFragmentsByClass(RegisterPresenter.class)) {
            ((RegisterPresenter) presenter).refreshView();
        }
    }

    @Override
    protected void handleState() {
        // If loading should show and a view is attached, the activity is finished, and the switch
        // below still runs afterwards.
        if (shouldShowLoading() && isViewAttached()) {
            finishActivity((Activity) getView());
        }
        switch (this.state) {
            case READY_TO_OTP_NO_PIN:
                changePin(true);
                return;
            case READY_TO_FINISH_FLOW:
                finishFlow();
                return;
            case READY_TO_SHOW_ERROR_SCREEN:
                getLifecycle().showError(DialogKind.ERROR, "CANCELED");
                return;
            default:
                return;
        }
    }

    @Override
    public void onCredentials(String data, String password) {
        this.newAccountLogin = data;
        this.newAccountPassword = password;
        addAccount();
    }

    void addAccount() {
        AccountPolicy new_policy = new AccountPolicy(getViewBinder().getCurrentSession());
        // With 20 or more actions, an error dialog is shown and nothing is submitted. Pending
        // results stay as they are.
        if (getViewBinder().getActions().size() >= 20) {
            showDialog(DialogKind.ERROR, "ERROR_MAX_ACCOUNTS_NUMBER_REACHED", null);
            return;
        }
        // Stored account and card results are cleared after submitting, so processPendingEvents
        // only sees results that arrive after this submit.
        getViewBinder().submitResponse(new_policy, "title", this.newAccountLogin, this.newAccountPassword);
        getLifecycle().showProgressDialog();
        clearPendingData();
    }

    private void clearPendingData() {
        this.accountResult = null;
        this.pinInputResult = null;
    }

    private void changePin(boolean askPin) {
        if (isViewAttached()) {
            // pinInputResult must be set. The account's index in the action list becomes the
            // launch position, which is -1 if the account is not in the list. The field is cleared
            // before launching, so processPendingEvents does not handle the same card event again.
            Account account = this.pinInputResult.getAccount();
            int position = getViewBinder().getActions().indexOf(account);
            this.pinInputResult = null;
            ((ChangePinActivity2) getView()).launchPinScreen(position, askPin);
            setState(FlowState.STARTED_CHANGE_PIN);
        }
    }

    public void finishFlow() {
        if (isViewAttached()) {
            this.state = FlowState.FINISHED;
            finishActivity((Activity) getView());
        }
    }

    @Override
    public void onConfirm() {
        applyState(FlowState.READY_TO_OTP_NO_PIN);
    }

    @Override
    public void onCancel() {
        getRouter().clearState();
        applyState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK (-1) ends the flow and returns true. Any other result with request code 0
        // moves the router to the error-screen state. Every result other than RESULT_OK returns
        // false.
        if (resultCode == -1) {
            onCancel();
            return true;
        }
        if (requestCode == 0) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }
        return false;
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void onChallengeCancel() {
        // Cancelling a challenge ends the flow the same way onCancel does.
        onCancel();
    }
}
