/*
 * Feeds PasswordFragment with the password, details and countdown read from a parent implementing
 * PasswordScreenView. On attach it starts a router countdown of 300000 ms, and its
 * PasswordTimeoutListener cancels the challenge when the countdown ends.
 */
package app.auth;

import java.util.LinkedHashMap;

public class PasswordPresenter extends BaseFragmentPresenterGeneric<PasswordFragment> {
    public static final int TIMEOUT_MILLIS = 300000;

    @Override // app.auth.BaseFragmentPresenterGeneric
    public void attachView(PasswordFragment passwordFragment) {
        // Delegates to onViewAttached, which calls the base attachView through super, so this
        // override does not recurse.
        onViewAttached(passwordFragment);
    }

    public void onViewAttached(PasswordFragment passwordFragment) {
        super.attachView(passwordFragment);
        getCountdownSeconds();
        getRouter().startCountdownWith(new PasswordTimeoutListener(this), 300000);
    }

    public String getPassword() {
        return ((PasswordScreenView) getParent()).getPassword2();
    }

    public LinkedHashMap<String, String> getDetails() {
        return ((PasswordScreenView) getParent()).getDetails();
    }

    public void refresh() {
        ((PasswordScreenView) getParent()).onChallengeCancel();
    }

    public int getCountdownSeconds() {
        return ((PasswordScreenView) getParent()).getCountdownSeconds();
    }

    public TokenConfig getSettings() {
        return getViewBinder().getCurrentSession();
    }
}
