/*
 * Routes a tap on the error screen's refresh button to the presenter's regenerate, which cancels
 * the challenge through the parent.
 */
package app.auth;

import android.view.View;

class ErrorRetryListener implements View.OnClickListener {
    final ErrorFragment owner;

    ErrorRetryListener(ErrorFragment errorFragment) {
        this.owner = errorFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ((ErrorPresenter) this.owner.getPresenter()).regenerate();
    }
}
