/*
 * Forwards taps on the confirmation screen's cancel button to ConfirmationPresenter.onCancel.
 */
package app.auth;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

    final ConfirmationScreen screen;

    CancelClickListener2(ConfirmationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.getPresenter().onCancel();
    }
}
