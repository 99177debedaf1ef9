package app.auth;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Base presenter of an activity. Keeps the attached activity and the dialog requested while no
 * activity was attached.
 *
 * @param <ActivityType> activity handled by this presenter.
 */
public abstract class BaseActivityPresenter<ActivityType extends BaseActivity> extends BaseFragmentPresenter<ActivityType> {


    private ActivityType activity;

    /**
     * True while a dialog requested here is on screen. showDialog drops new requests until
     * clearLoading or resetLoading resets it.
     */
    private boolean isLoading;

    private DialogKind pendingError;
    private String pendingMessage;
    /**
     * Set when a dialog was asked for with no view attached. bindActivity shows the stored request
     * later.
     */
    private boolean hasPendingRequest;
    private DialogCallback pendingPresenterCallback;
    private PlayServicesChecker firebaseTokenHelper;

    public BaseActivityPresenter() {
        super();
    }

    @Override
    protected void onViewBound(ActivityType viewType) {
        bindActivity((ActivityType) viewType);
    }

    @Override
    public void onViewAttached(ActivityType viewType) {
        attachActivity((ActivityType) viewType);
    }

    public void attachActivity(ActivityType activity) {
        this.activity = activity;
        firebaseTokenHelper = null;
        super.onViewAttached(activity);
    }

    public void clearLoading() {
        isLoading = false;
        // The pending fields are cleared only when a view exists. With no view, a queued request
        // keeps its data.
        if (getView() != null) {
            ((BaseActivity) getView()).dismissDialog();
            pendingError = null;
            pendingMessage = null;
            pendingPresenterCallback = null;
        }
    }

    protected void resetToWaiting() {
        setState(FlowState.WAITING);
        clearLoading();
    }

    public void showDialog(DialogKind type, String errorCode, DialogCallback listener) {

        // Do not process requests already requested
        if (isLoading) {
            return;
        }

        // Stored before the view check, so a later bind can show the same request.
        pendingError = type;
        pendingMessage = errorCode;
        pendingPresenterCallback = listener;

        // If an activity is not attached, save the state for later
        if (getView() == null) {
            hasPendingRequest = true;

        } else {
            // isLoading is set only when the dialog is actually handed to the activity.
            isLoading = true;
            hasPendingRequest = false;
            ((BaseActivity) getView()).showDialog(type, errorCode, listener);
        }
    }

    protected void handleError(ErrorCode errorCode) {
        String errorKey = ErrorMessages.getMessageKey(errorCode);
        // Goes through showDialog, so the error is also queued when no activity is attached.
        showDialog(DialogKind.ERROR, errorKey, new ErrorFlowCallback(this));
    }

    protected void bindActivity(ActivityType activity) {
        super.onViewBound(activity);

        // A queued dialog takes priority: it is shown and the loading check below is skipped.
        boolean invalidActivityContract = hasPendingRequest;

        // If a dialog was requested before attaching the activity, show it now
        if (invalidActivityContract) {
            showDialog(pendingError, pendingMessage, pendingPresenterCallback);
            hasPendingRequest = false;
            return;
        }

        boolean completed = !(isLoadingRequested());
        // With no dialog in progress, any dialog left on the activity is dismissed on bind.
        if (completed) {
            clearLoading();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getAppComponent().removePresenter(getClass());
        // A dialog still in progress at destroy marks the request pending and resets isLoading.
        if (isLoadingRequested()) {
            hasPendingRequest = true;
            isLoading = false;
        }
    }

    @Override
    protected void onCreate() {
        if (getState() != FlowState.FINISHED) {
            shouldRetainState();
        }
        // The callback and the activity reference are dropped before the base onCreate runs.
        pendingPresenterCallback = null;
        activity = null;
        super.onCreate();
    }

    /**
     * @return true if a dialog is being shown for this presenter.
     */
    public boolean isLoadingRequested() {
        return isLoading;
    }

    public void resetLoading() {
        isLoading = false;
    }

    /**
     * Called with the launching intent before the activity is attached.
     */
    public void initFromIntent(Intent intent) {
    }

    /**
     * Called every time a new Intent is passed to this activity
     */
    public void onNewIntent(Intent intent) {
    }

    @Override
    protected void onPostBind() {
        // Only the WAITING state, set by resetToWaiting and showErrorMessage, triggers
        // processPendingEvents after binding.
        if (state != FlowState.WAITING) {
            return;
        }

        processPendingEvents();
    }

    /**
     * Called by {@link PresenterIntentReceiver}.
     * <pre>
     *     - When a clientId is passed with the intent's extra, it finishes the activity
     *     - When a firebase_token is passed, it refreshes the tokens
     * </pre>
     *
     * @param intent the received intent
     */
    public void onActivityIntent(Intent intent) {

        // Acts only when a view is attached, the session and its actions exist, and the activity
        // was started with a nonzero key_request_code.
        Session session = getViewBinder();

        boolean viewAttached = isViewAttached();
        if (viewAttached) {
            boolean sessionNotInitialized = session == null;
            if (sessionNotInitialized) {
                return;
            }

            // Check if the session actions have been configured
            boolean actionsNotLoaded = session.getActions() == null;
            if (actionsNotLoaded) {
                return;
            }

            int requestCode = ((BaseActivity) getView()).getIntent().getIntExtra("key_request_code", 0);
            // 0 is both the default and an explicit zero; either way the broadcast is ignored.
            boolean activityLaunched = requestCode == 0;
            if (activityLaunched) {
                return;
            }

            boolean isClientActivity = intent.hasExtra("clientId");

            // clientId wins when both extras are present.
            if (isClientActivity) {
                // Called for the router's side effect; the result is unused.
                isAttachedToView();
                finishActivity(((Activity) getView()));
            } else if (intent.hasExtra("firebase_token")) {
                // Created once per attached activity and reused until another activity is
                // attached.
                if (firebaseTokenHelper == null) {
                    firebaseTokenHelper = new PlayServicesChecker(getActivity(),
                            getViewBinder());
                }

                firebaseTokenHelper.refreshTokens();
            }
        }
    }

    protected void showErrorMessage(String code) {

        // Only with a view attached: shows the text for a non-null code, then always resets the
        // result code, finishes the activity and returns to WAITING.
        if (isViewAttached()) {
            if (code != null) {
                String description = ErrorMessages.getErrorMessage((Context) getAppComponent(), code);
                Toast.makeText(((Context) getAppComponent()), description,
                        Toast.LENGTH_SHORT).show();
            }

            getRouter().resetResultCode();
            finishActivity(((Activity) getView()));

            setState(FlowState.WAITING);
        }
    }

    protected boolean shouldShowLoading() {
        if (getRouter().isPinEntered()) {
            return true;
        }
        return false;
    }

    protected void finishActivity(Activity activity) {
        getRouter().finishActivity(activity);
    }

    protected void copyPasswordToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) ((Application) getAppComponent())
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        clipboard.setPrimaryClip(ClipData.newPlainText("Generated password", ""));

    }

    protected void applyState(FlowState state) {
        getRouter().updateState(state);
    }

    protected boolean hasAccount() {
        // The session is checked only when requiresAccount is true. getViewBinder must then return
        // a session.
        if (requiresAccount()) {
            return  getViewBinder().getActions() != null;
        }
        return true;
    }

    public boolean requiresAccount() {
        return true;
    }

    /**
     * Indicates that a permission request was finished.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Clears the shared flag so a later permission request can run.
        PermissionHelper.permissionRequested = false;
    }

    public ActivityType getActivity() {
        return activity;
    }
}
