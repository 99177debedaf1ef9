/*
 * Hosts a PIN entry screen in a full-screen container and builds the pin pad only after the
 * container has been laid out. initialize hides the header and registers a one-shot
 * GlobalLayoutListener. That listener calls startPinFlow, which sizes the pad from the container
 * and swaps its fragment in. Entered values come back through setPair, which either hands them to
 * PinPresenter or reports a mismatch, and the presenter then finishes the activity. pinView and
 * pinFragment are set only in startPinFlow, so setPair relies on the flow having started.
 */
package app.auth;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import util.dialog.PopupDialogFragment;

@PresenterBinding(PinPresenter.class)
public class FragmentHostActivity extends BasePresenterActivity<PinPresenter> implements PinInputView {

    private PopupDialogFragment pinFragment;
    private PinEntryController pinView;
    FrameLayout frameLayout;

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    protected boolean initialize(Bundle savedInstanceState) {
        // When the base initialize returns true, this returns true at once, so no views are looked
        // up and no listener is added.
        if (super.initialize(savedInstanceState)) return true;
        frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        findViewById(R.id.header_view).setVisibility(View.GONE);
        // The ask-PIN flag read by the presenter also makes back presses do nothing below.
        if (getPresenter().isAskPin())
            restorePresenterFromIntent().hide();
        // The pin pad is sized from frameLayout's height and width, which are still zero before
        // the first layout pass, so startPinFlow waits for the layout callback.
        ViewTreeObserver vto = frameLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        }
        return false;
    }

    @Override
    protected boolean initHelpers() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the ask-PIN flag is set, back presses do nothing.
        if (!getPresenter().isAskPin()) {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    void removeLayoutListenerCompat(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        vto.removeGlobalOnLayoutListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void removeLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        vto.removeOnGlobalLayoutListener(listener);
    }

    public void startPinFlow() {
        // The pad is sized to the container's current size and uses the session config and both
        // labels from the presenter. The commit is run at once by executePendingTransactions, so
        // the fragment is attached when this returns. RetryCallback calls this again after a
        // mismatch, and replace swaps out the previous fragment.
        PinpadFactory pinpadFactory = new PinpadFactory();
        pinView = pinpadFactory.configurePinpad(getPresenter().getSecurityConfig(), this,
                frameLayout.getHeight(), frameLayout.getWidth(), getPresenter().getPrimaryLabel(), getPresenter().getSecondaryLabel());
        pinFragment = pinpadFactory.createPinpadFragment(pinView, getPresenter().getSecurityConfig(),
                getPresenter().isDoublePassword(), this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(frameLayout.getId(), pinFragment);
        ft.commit();
        fm.executePendingTransactions();
    }

    @Override
    public void setRange(int current, int limit) {

    }

    @Override
    public void setCharCount(int count) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void submit() {

    }

    @Override
    protected boolean shouldFinishOnBack() {
        return false;
    }

    @Override
    public void setPair(VerifyRequest pin, VerifyRequest other) {
        // With no second entry (single mode) the PIN is accepted as is. Otherwise both entries
        // must be equal, and on a mismatch the pad is not wiped and the presenter shows the error
        // dialog.
        if (other == null) {
            getPresenter().setPins(pin, other);
            pinView.wipe();
        } else {
            if (pin.equals(other)) {
                getPresenter().setPins(pin, other);
                pinView.wipe();
            } else {
                getPresenter().onPinRuleMismatch();
            }
        }
    }

    @Override
    public void setMessage(String message) {

    }

    public void finishWithResult(int resultCode) {
        Intent result = new Intent();
        // Echoes the caller's key_request_code extra back to it, or 0 when the extra is absent.
        result.putExtra("key_request_code", getIntent().getIntExtra("key_request_code", 0));
        setResult(resultCode, result);
        finish();
    }

    private void releaseFragment() {
        // This runs from onDestroy, possibly after the state was saved, where a plain commit would
        // throw IllegalStateException, so commitAllowingStateLoss is used. pinFragment is cleared
        // even when there was nothing to remove.
        if (pinFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(pinFragment);
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        pinFragment = null;
    }

    @Override
    public void onDestroy() {
        finish();
        releaseFragment();
        super.onDestroy();
    }
}
