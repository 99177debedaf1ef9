/*
 * Activity opened by tapping a push notification, with NotificationFlowActivity bound as its
 * presenter. It supplies no fragment, returns layout id 0 and ignores setContentLayout calls.
 */
package com.welrotec.emt.presenter.flow;

import app.auth.BaseActivity;
import app.auth.NotificationFlowActivity;
import app.auth.PresenterBinding;
import android.support.v4.app.Fragment;

/**
 * Activity opened from a push notification.
 *
 */
@PresenterBinding(NotificationFlowActivity.class)
public class NotificationActivity extends BaseActivity<NotificationFlowActivity> {

    @Override
    public void setContentLayout(int layoutResID) {
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
