package app.auth;

import java.util.Map;

/**
 * Every method casts the bound view to Session2, so it throws ClassCastException if the attached
 * view is not a Session2.
 */
public class PresenterDelegate extends BaseFragmentPresenterGeneric<ConfirmFragment> {

    public void enableTouchId() {
        ((Session2) getView()).onDone();

    }

    public void changePin() {
        ((Session2) getView()).clearInput();
    }

    public Map<String, String> getParams() {
        return ((Session2) getView()).getExtras();
    }

    public boolean isEnabled() {
        return ((Session2) getView()).isEnabled();
    }

    public String getOperationCode() {
        return ((Session2) getView()).getMessage();
    }

    public String getChangePinCode() {
        return ((Session2) getView()).getTitle();
    }

}
