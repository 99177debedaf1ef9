/*
 * Presenter for AccountInfoActivity that reads nothing from its intent and returns no initial flow
 * state.
 */
package app.auth;

import android.content.Intent;

public class AccountInfoPresenter extends BaseActivityPresenter<AccountInfoActivity> {

    @Override
    public void initFromIntent(final Intent intent) {
    }

    @Override
    protected FlowState getInitialState() { return null; }

}
