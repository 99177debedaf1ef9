package app.auth;

import android.app.Activity;

public class ScreenActivity extends BaseActivityPresenter<ScreenRoute> {

    @Override
    protected void handleState() {
        // Finishes only once back was pressed (shouldShowLoading) and a view is attached, because
        // getView() is cast to Activity.
        if(shouldShowLoading() && isViewAttached())
            finishActivity((Activity) getView());
    }

    @Override
    protected FlowState getInitialState() {
        return null;
    }

    @Override
    protected boolean hasAccount() {
        return true;
    }
}
