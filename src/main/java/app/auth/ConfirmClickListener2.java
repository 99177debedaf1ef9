/*
 * Forwards taps on the confirmation screen's confirm button to ConfirmationPresenter.onConfirm.
 */
package app.auth;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {

    final ConfirmationScreen screen;

    ConfirmClickListener2(ConfirmationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.getPresenter().onConfirm();
    }
}
