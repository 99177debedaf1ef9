/*
 * Presenter that passes status lookups and continue actions to its parent, which it casts to
 * CompletedView.
 */
package app.auth;

public class CompletedPresenter extends BaseFragmentPresenterGeneric<CompletedFragment> {

    public String getStatusText() {
        return ((CompletedView)getParent()).getStatusText();
    }

    public void onContinue() {
        ((CompletedView)getParent()).onChallengeCancel();
    }
}
