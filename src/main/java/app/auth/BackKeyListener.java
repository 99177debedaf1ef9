/*
 * Consumes the Back key on an OnlineOperationFragment's view while that fragment is online, so the
 * key goes no further.
 */
package app.auth;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final OnlineOperationFragment fragment;

    BackKeyListener(OnlineOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.online) {
                return true;
            } else {
                return false;
            }
        }
        // Other keys, and Back when offline, return false and pass on to normal handling.
        return false;
    }
}
