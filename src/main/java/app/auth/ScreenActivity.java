package app.auth;

import android.app.Activity;

public class ScreenActivity extends BaseActivityPresenter<ScreenRoute> {

    @Override
    protected void launch() {
        // Launches only when loading should show and a view is attached, because getView() is cast
        // to Activity.
        if(shouldShowLoading() && isViewAttached())
            launchActivity((Activity) getView());
    }

    @Override
    protected FlowState createPresenter() {
        return null;
    }

    @Override
    protected boolean hasAccount() {
        return true;
    }
}
