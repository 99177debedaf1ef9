/*
 * Presenter for PasswordInfoActivity that needs no account and returns no initial flow state.
 */
package app.auth;

public class PasswordInfoPresenter extends BaseActivityPresenter<PasswordInfoActivity> {

    @Override
    protected FlowState getInitialState() { return null; }

    @Override
    public boolean requiresAccount() { return false; }

}
