/*
 * Fragment presenter that tracks whether an error dialog has been requested. showError sets
 * pendingLoad and forwards the dialog to the fragment when one is attached, while clearPendingLoad
 * resets the flag and dismisses the fragment's dialog.
 */
package app.auth;

import android.content.Intent;

/**
 * Presenter of a fragment.
 **/

public abstract class BaseFragmentPresenterGeneric
        <FragmentType extends BaseFragment> extends BaseFragmentPresenter <FragmentType> {

    private boolean pendingLoad;

    public void onActivityResult(int requestCode, int receiveCode, Intent data) {

    }

    @Override
    protected void onViewBound(FragmentType viewType) {
        super.onViewBound(viewType);
        // On rebinding, a dialog that no request is waiting on gets dismissed, while one requested
        // through showError stays on screen.
        if (!pendingLoad) {
            clearPendingLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getView() != null) {
            clearPendingLoad();
        }
    }

    public void clearPendingLoad() {
        pendingLoad = false;
        if (getView() != null) {
            getView().dismissProgressDialog();
        }
    }

    public void showError(DialogKind kind, String title) {
        showError(kind, title, null);
    }

    public void showError(DialogKind kind, String title, DialogCallback listener) {
        pendingLoad = true;
        if (getView() != null) {
            getView().showDialog(kind, title, listener);
        }
    }

    @Override
    protected FlowState getInitialState() {
        // null means this presenter defines no initial flow state.
        return null;
    }
}
