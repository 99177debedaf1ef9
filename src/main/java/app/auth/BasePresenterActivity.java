/*
 * Activity base with a toolbar that navigates back. initialize finishes at once when the presenter
 * reports no account. Otherwise it marks the window secure when initHelpers asks for it, sets the
 * layout and wires the toolbar, whose navigation click goes through releaseHelpers to
 * onBackPressed. The back and finish paths ask the presenter's router whether to leave and which
 * result code to use.
 */
package app.auth;

import android.os.Bundle;
import android.view.WindowManager;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

/**
 * Base activity with a toolbar whose navigation button goes back.
 */

public abstract class BasePresenterActivity<PresenterType extends BaseActivityPresenter> extends BaseActivity<PresenterType> {

    private Toolbar toolbar;
    private ActionBar actionBar;

    public BasePresenterActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_clear;
    }

    protected abstract boolean initHelpers();

    @Override
    protected boolean initialize(Bundle savedInstanceState) {

        // With no account the activity is finished and true is returned, so callers skip their own
        // setup.
        if (!(((BaseActivityPresenter) getPresenter()).hasAccount())) {
            setRestoring(true);
            finish();
            return true;
        }

        super.initialize(savedInstanceState);

        if (initHelpers()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Subclasses can override getLayoutId to replace the default clear layout.
        setContentView(getLayoutId());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((CollapsingToolbarLayout) findViewById(R.id.appBarLayout)).setTitle(" ");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigateUpListener(this));

        return false;
    }

    /**
     * Returns the action bar saved in initialize; it is null before initialize has run.
     */
    public ActionBar restorePresenterFromIntent() {
        return actionBar;
    }

    protected void releaseHelpers() {
        onBackPressed();
    }

    @Override
    @Deprecated
    public final void setContentLayout(int contentLayout) {
        getSupportActionBar().setTitle(" ");
    }

    @Override
    public void onBackPressed() {
        if (shouldFinishOnBack()) {
            // isAttachedToView asks the router to mark the step done and proceed; the default back
            // handling runs only when it returns false.
            if (!((BaseActivityPresenter) getPresenter()).isAttachedToView()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public final void finishWithResult() {
       int resultCode = ((BaseActivityPresenter) getPresenter()).getRouter()
                .getResultCode();
        // The router's result code goes to the message helper before the activity finishes.
        getMessageHelper().setResultCode(resultCode);
        finish();
    }

    public final void finishWithResultCode(int resultCode) {
        getMessageHelper().setResultCode(resultCode);
        finish();
    }


    protected boolean shouldFinishOnBack() {
        return true;
    }

}
