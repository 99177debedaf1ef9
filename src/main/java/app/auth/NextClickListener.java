/*
 * Forwards taps on the confirmation screen's next button to ConfirmationPresenter.onNext.
 */
package app.auth;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final ConfirmationScreen screen;

    NextClickListener(ConfirmationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.getPresenter().onNext();
    }
}
