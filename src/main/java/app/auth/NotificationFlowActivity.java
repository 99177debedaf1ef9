/*
 * Routes a notification intent that carries a clientId extra. handleState dispatches on the
 * current state, and INIT goes to handleInit. When the router already holds a main flow presenter,
 * the intent is forwarded to it, every activity presenter's router is told to begin waiting, and
 * this activity closes. When there is no main flow, the state moves to READY_TO_START_APP, and
 * that state launches MainActivity with the intent's extras.
 */
package app.auth;

import android.content.Intent;

import com.welrotec.emt.presenter.flow.MainActivity;
import com.welrotec.emt.presenter.flow.NotificationActivity;

public class NotificationFlowActivity extends BaseActivityPresenter<NotificationActivity> {

    private Intent intent;
    private String clientId;

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    protected FlowState getInitialState() {
        return null;
    }

    /**
     * The intent is kept for later forwarding. Without a clientId extra the activity closes at
     * once; with one, the current state (INIT from the start) is handled.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        clientId = intent.getStringExtra("clientId");

        if (clientId == null) {
            finishActivity();
        } else {
            handleState();
        }
    }

    @Override
    protected void handleState() {
        super.handleState();
        // Only these three states act; every other state falls through to default and does
        // nothing.
        switch (getState()) {
            case INIT:
                handleInit();
                break;
            case READY_TO_FINISH_FLOW:
                finishActivity();
                break;
            case READY_TO_START_APP:
                startMainActivity();
                break;
            default:
                break;
        }
    }

    private void startMainActivity() {
        if (isViewAttached()) {
            Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
            // Copies all extras of the stored intent, clientId included, onto the new intent.
            mainActivityIntent.putExtras(intent);
            getActivity().startActivity(mainActivityIntent);
            finishActivity();
        }
    }

    private void finishActivity() {
        // Both the close and the listener notification are skipped while no view is attached.
        if (isViewAttached()) {
            finishActivity(getActivity());
            notifyListeners();
        }
    }

    private void handleInit() {
        // With a null binder neither branch below runs, so the state stays INIT and the activity
        // stays open.
        final AuthEngine state = getViewBinder();

        if (clientId == null) {
            return;
        }

        // Hand the intent to the running main flow, or start the app when there is none
        if (state != null) {
            MainPresenter mainAppFlow = getFlow();
            if (mainAppFlow == null) {
                applyState(FlowState.READY_TO_START_APP);
                return;
            }
            finishActivity();
        }
    }


    private void notifyListeners() {
        if (getFlow() != null) {
            getFlow().onNewIntent(intent);
            // Each registered presenter is checked, and only BaseActivityPresenter instances get
            // beginWait.
            for (Presenter presenter : PresenterUtils.getAllPresenters()) {
                if (presenter instanceof BaseActivityPresenter) {
                    ((BaseActivityPresenter) presenter).getRouter().beginWait();
                }
            }
        }
    }

    private MainPresenter getFlow() {
        return getRouter().getMainPresenter();
    }
}
