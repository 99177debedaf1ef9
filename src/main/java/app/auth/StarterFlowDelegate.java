package app.auth;

import android.widget.Toast;

/**
 * Routes flow state to appropriate UI actions.
 *
 * <p>Uses the {@link BaseActivity} host of the bound presenter,
 * delegating to {@link StarterNavigator} for navigation and
 * updating {@link FlowState}.</p>
 *
 * @see StarterNavigator
 */
public class StarterFlowDelegate extends PresenterBase {
    /**
     * Constructs delegate with BaseFragmentPresenter
     *
     * @param presenter presenter
     */
    StarterFlowDelegate(BaseFragmentPresenter presenter) {
        super(presenter);
    }

    /**
     * Shows splash screen
     */
    public void showSplash() {
        // Every show method does nothing when the presenter is not attached. The state is written
        // only after the navigation call returns, so a throwing call leaves it unchanged.
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startAboutActivity();
            setFlowState(FlowState.SHOWING_SPLASH);
        }
    }

    /**
     * Shows PIN entry screen
     *
     * @param bAskPin     flag to ask for PIN
     */
    public void showPin(boolean bAskPin) {
        if (isStarterAttached()) {
            // doublePassword comes from the PIN settings, and 0 labels mean no custom text.
            getStarter().getNavigationHelper().startPinActivity(bAskPin, presenter.getViewBinder().getCurrentSession().getKeypadConfig().isDoublePassword, 0, 0);
            setFlowState(FlowState.SHOWING_PIN);
        }
    }

    /**
     * Shows PIN entry screen with custom labels
     *
     * @param bAskPin     flag to ask for PIN
     * @param action      label resource ID
     * @param message     secondary label resource ID
     */
    public void showPinWithLabels(boolean bAskPin, int action, int message) {
        if (isStarterAttached()) {
            // A custom-labelled PIN screen always asks for a double password.
            getStarter().getNavigationHelper().startPinActivity(bAskPin, true, action, message);
            setFlowState(FlowState.SHOWING_PIN);
        }
    }

    /**
     * Shows biometric prompt, or the PIN screen if permission is not granted
     *
     * @param bEnabled    flag to ask for bioFP
     */
    public void showBiometricPrompt(boolean bEnabled) {
        if (isStarterAttached()) {
            // Without the permission it falls back to the PIN screen plus a toast. The state still
            // ends as SHOWING_BIOFP, overwriting the SHOWING_PIN that showPin set.
            if (!PermissionManager.create(AppContextHolder.getAppContext()).isGranted()) {
                showPin(bEnabled);
                Toast.makeText(getStarter(), getStarter().getString(R.string.lb_action_logout), Toast.LENGTH_LONG).show();
            } else {
                getStarter().getNavigationHelper().startOptionActivity(bEnabled);
            }
            setFlowState(FlowState.SHOWING_BIOFP);
        }
    }

    /**
     * Shows EULA screen with eulaOnly set to false
     */
    public void showEulaPrompt() {
        showEula(false);
    }

    /**
     * Shows EULA screen
     *
     * @param bEnabled     eulaOnly flag
     */
    public void showEula(boolean bEnabled) {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startKeyActivity(bEnabled);
            setFlowState(FlowState.SHOWING_EULA);
        }
    }

    public void showGeneratedPassword() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startBackupActivity();
            setFlowState(FlowState.SHOWING_GENERATED_PASSWORD);
        }
    }

    public void showPasswordCopy() {
        if (isStarterAttached()) {
            // Only reconfigures a PasswordFragment that is already shown. The state stays
            // SHOWING_GENERATED_PASSWORD.
            getStarter().getNavigationHelper().refreshBackup();
            setFlowState(FlowState.SHOWING_GENERATED_PASSWORD);
        }
    }

    /**
     * Shows progress screen.
     */
    public void showProgress() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startNewActivity();
            setFlowState(FlowState.SHOWING_PROGRESS);
        }
    }

    /**
     * Shows progress indicator.
     */
    public void showProgressDialog() {
        if (isStarterAttached()) {
            // Shows the indicator over the current screen, yet the state becomes SHOWING_PROGRESS
            // as with showProgress.
            getStarter().getNavigationHelper().enableOption();
            setFlowState(FlowState.SHOWING_PROGRESS);
        }
    }

    /**
     * Hides progress indicator and moves to waiting.
     */
    public void resetToWaiting() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().disableOption();
            setFlowState(FlowState.WAITING);
        }
    }
    /**
     * Shows challenge input screen.
     */
    public void showChallenge() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startSetupActivity();
            setFlowState(FlowState.SHOWING_CHALLENGE);
        }
    }

    public void showError(DialogKind dialogKind, String title) {
        // The dialog is shown with no callback. Use showErrorWithCallback to react to the buttons.
        if (isStarterAttached()) {
            getStarter().showDialog(dialogKind, title);
            setFlowState(FlowState.SHOWING_ERROR);
        }
    }

    /**
     * Shows error dialog.
     */
    public void showErrorWithCallback(DialogKind dialogKind, String title, DialogCallback handler) {
        if (isStarterAttached()) {
            getStarter().showDialog(dialogKind, title, handler);
            setFlowState(FlowState.SHOWING_ERROR);
        }
    }
    /**
     * Shows result screen.
     */
    public void showResult() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startTermsActivity();
            setFlowState(FlowState.SHOWING_RESULT);
        }
    }

    /**
     * Shows sign edit screen
     */
    public void showSignEdit() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startInfoActivity();
            setFlowState(FlowState.SHOWING_SIGN_EDIT);
        }
    }

    /**
     * Shows challenge buy screen.
     */
    public void showChallengeBuy() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startHelpActivity();
            setFlowState(FlowState.SHOWING_CHALLENGE_BUY);
        }
    }

    /**
     * Shows provisioning screen
     */
    public void showProvisioning(String userId, String administratorUri) {
        if (isStarterAttached()) {
            // userId goes to the label parameter and administratorUri to accountId.
            getStarter().getNavigationHelper().startCredentialActivity(userId, administratorUri);
            setFlowState(FlowState.SHOWING_PROVISIONING);
        }
    }

    /**
     * Shows web screen
     */
    public void showWeb(String url) {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startWebActivity(url);
            setFlowState(FlowState.SHOWING_WEB);
        }
    }

    /**
     * Shows OOB operations fragment
     */
    public void showOobOperation() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startSettingsActivity();
            setFlowState(FlowState.SHOWING_OOB_OPERATION);
        }
    }

    /**
     * Shows configuration screen
     */
    public void showConfiguration() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startReportActivity();
            setFlowState(FlowState.SHOWING_CONFIGURATION);
        }
    }

    public void showAccountList() {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().startEditActivity();
            setFlowState(FlowState.SHOWING_ACCOUNT_LIST);
        }
    }

    /**
     * Leaves the flow state unchanged. Requires the current fragment to be a TabbedFragment.
     */
    public void updatePin(int key) {
        if (isStarterAttached()) {
            getStarter().getNavigationHelper().setEditValue(key);
        }
    }

    private boolean isStarterAttached() {
        // Requires a bound presenter. After detach this throws NullPointerException.
        return presenter.isViewAttached();
    }

    private BaseActivity getStarter() {
        // A null host also fails instanceof, so it throws here too, not in the cast.
        if (!(presenter.getView() instanceof BaseActivity)) {
            throw new ClassCastException("Cannot call StarterDelegate methods outside of " + BaseActivity.class.getSimpleName());
        }
        return (BaseActivity) presenter.getView();
    }

    /**
     * Writes the state without notifying the presenter, unlike FlowPresenter.updateState.
     */
    private void setFlowState(FlowState flowsate) {
        presenter.setState(flowsate);
    }

    /**
     * Gets the value of the current {@link FlowState}.
     */
    @SuppressWarnings("unused")
    public FlowState getFlowStateValue() {
        return presenter.getState();
    }
}
