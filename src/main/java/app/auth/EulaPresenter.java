/*
 * Holds whether the checkbox is ticked and, on submit, reports acceptance or a decline to the
 * parent, which must implement EulaView.
 */
package app.auth;

public class EulaPresenter extends BaseFragmentPresenterGeneric<EulaFragment> {

    private boolean accepted = false;

    public void disableAccept() {
        this.accepted = false;
    }

    public void enableAccept() {
        this.accepted = true;
    }

    public void submit() {
        if (this.accepted) {
            ((EulaView) getParent()).onAccepted();
        } else {
            ((EulaView) getParent()).onDeclined();
        }
    }

}
