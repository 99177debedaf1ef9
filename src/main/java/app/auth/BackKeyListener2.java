/*
 * Consumes the back key on the confirmation screen while its presenter is not enabled, and lets
 * every other key pass through.
 */
package app.auth;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener2 implements View.OnKeyListener {

    final ConfirmFragment fragment;

    BackKeyListener2(ConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return !fragment.getPresenter().isEnabled();
        }
        return false;
    }
}
