package app.auth;

import java.util.Map;

/**
 * Every method casts the parent presenter to Session2, so it throws ClassCastException if the
 * parent is not a Session2.
 */
public class PresenterDelegate extends BaseFragmentPresenterGeneric<ConfirmFragment> {

    public void enableTouchId() {
        ((Session2) getParent()).onDone();

    }

    public void changePin() {
        ((Session2) getParent()).clearInput();
    }

    public Map<String, String> getParams() {
        return ((Session2) getParent()).getExtras();
    }

    public boolean isEnabled() {
        return ((Session2) getParent()).isEnabled();
    }

    public String getOperationCode() {
        return ((Session2) getParent()).getMessage();
    }

    public String getChangePinCode() {
        return ((Session2) getParent()).getTitle();
    }

}
