package app.auth;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Navigation coordinator for launching activities and showing fragments.
 *
 * <p>Holds a reference to {@link BaseActivity} and provides typed
 * methods for navigating to each screen in the authentication flow.</p>
 *
 * @see StarterFlowDelegate
 */
public class StarterNavigator extends BasePresenter {
    /**
     * Constructs navigator with starter host.
     *
     * @param starter owning activity
     */
    public StarterNavigator(BaseActivity starter) {
        super(starter);
    }

    /**
     * Starts PIN activity for code entry.
     *
     * @param isSetup        value passed as "set_askPin"
     * @param isDouble       value passed as "key_double_password"
     * @param title          label resource ID
     * @param option         secondary label resource ID
     */
    public void startPinActivity(boolean isSetup, boolean isDouble, int title, int option) {
        // 11124 is both the extra and the request code. buildResultIntent copies key_request_code
        // back, so the two values must stay equal.
        Intent intent = new Intent(activity, FragmentHostActivity.class);
        intent.putExtra("set_askPin", isSetup);
        // The host activity's presenter id travels with the intent. The fragment screens below get
        // the same id through newInstance.
        intent.putExtra("key_presenter_id", activity.getPresenterId());
        intent.putExtra("key_request_code", 11124);
        intent.putExtra("key_double_password", isDouble);
        // A label of 0 is what showPin passes when it has no custom labels.
        intent.putExtra("key_text_label", title);
        intent.putExtra("key_text_secondary_label", option);
        activity.startActivityForResult(intent, 11124);
    }

    /**
     * Starts credential registration screen.
     *
     * @param label       first value passed to the screen
     * @param accountId   second value passed to the screen
     */
    public void startCredentialActivity(String label, String accountId) {
        RegisterFragment result = RegisterFragment.newInstance(getPresenterId(), label, accountId);
        dispatchResult(result);
    }

    /**
     * Starts amount entry screen.
     */
    public void startSetupActivity() {
        AmountScreen result = AmountScreen.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts password display screen.
     */
    public void startBackupActivity() {
        PasswordFragment result = PasswordFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts online/offline option selection screen.
     *
     * @param isOnline flag passed to the screen
     */
    public void startOptionActivity(boolean isOnline) {
        OnlineOperationFragment result = OnlineOperationFragment.newInstance(getPresenterId(), isOnline);
        dispatchResult(result);
    }

    /**
     * Starts EULA screen
     *
     * @param eulaOnly flag for eula only
     */
    public void startKeyActivity(boolean eulaOnly) {
        EulaFragment result = EulaFragment.newInstance(getPresenterId(), eulaOnly);
        dispatchResult(result);
    }

    /**
     * Starts information screen.
     */
    public void startNewActivity() {
        // This is the only screen built by its constructor, with no presenter id.
        InfoFragment result = new InfoFragment();
        dispatchResult(result);
    }


    /**
     * Shows the progress indicator of the activity
     */
    public void enableOption() {
        // This toggles only the activity's progress indicator. No fragment is shown.
        activity.setProgressVisible(true);
    }
    /**
     * Hides the progress indicator of the activity
     */
    public void disableOption() {
        activity.setProgressVisible(false);
    }

    /**
     * Starts error screen.
     */
    public void startPrivacyActivity() {
        ErrorFragment result = ErrorFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts completed screen.
     */
    public void startTermsActivity() {
        CompletedFragment result = CompletedFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts form screen.
     */
    public void startInfoActivity() {
        FormFragment result = FormFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts input screen.
     */
    public void startHelpActivity() {
        InputFragment result = InputFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts web view.
     *
     * @param address page url
     */
    public void startWebActivity(String address) {
        WebViewFragment result = WebViewFragment.newInstance(getPresenterId(), address);
        dispatchResult(result);
    }

    /**
     * Sets up the fullscreen window of the password screen, if it is shown
     */
    public void refreshBackup() {
        // Requires a current fragment. Exact class equality means a subclass of PasswordFragment
        // is not set up.
        if ((activity.getCurrentFragment().getClass().equals(PasswordFragment.class))) {
            ((PasswordFragment) activity.getCurrentFragment()).setupFullscreenWindow();
        }
    }

    /**
     * Starts confirmation screen.
     */
    public void startSettingsActivity() {
        Fragment result = ConfirmFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts blank screen.
     */
    public void startAboutActivity() {
        BlankFragment result = BlankFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts tabbed screen
     */
    public void startEditActivity() {
        // This screen is built from the activity itself instead of a presenter id.
        TabbedFragment result = TabbedFragment.newInstance(activity);
        dispatchResult(result);
    }

    /**
     * Selects a page of the currently shown tabbed screen
     *
     * @param id id of page to select
     */
    public void setEditValue(int id) {
        ((TabbedFragment) activity.getCurrentFragment()).selectPage(id);
    }

    /**
     * Starts pager screen.
     */
    public void startChangeActivity() {
        // Like the tabbed screen, it takes the activity instead of a presenter id.
        PagerFragment result = PagerFragment.newInstance(activity);
        dispatchResult(result);
    }

    /**
     * Starts info pager screen.
     */
    public void startLogActivity() {
        InfoPagerFragment result = InfoPagerFragment.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Starts selection screen.
     */
    public void startReportActivity() {
        SelectionScreen result = SelectionScreen.newInstance(getPresenterId());
        dispatchResult(result);
    }

    /**
     * Shows the fragment in the host activity.
     */
    void dispatchResult(Fragment fragment) {
        // Every screen except the PIN screen goes through here. The PIN screen starts a separate
        // activity for a result.
        activity.showFragment(fragment);
    }

    /**
     * Gets presenter ID
     *
     * @return     PresenterId
     */
    String getPresenterId() {
        return activity.getPresenterId();
    }
}
