/*
 * Presenter that holds its activity, which can be replaced or cleared; getIntentFromActivity
 * dereferences it, so an activity must be set.
 */
package app.auth;

import android.content.Intent;

public class BasePresenter {

    protected BaseActivity activity;

    public BasePresenter(BaseActivity activity) {
        setActivity(activity);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        this.activity = null;
    }

    protected Intent getIntentFromActivity() {
        return activity.getIntent();
    }
}
