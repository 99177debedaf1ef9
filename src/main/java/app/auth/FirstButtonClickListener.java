/*
 * Click handler for the confirm button; it only asks the fragment's presenter to call
 * enableTouchId.
 */
package app.auth;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {

    final ConfirmFragment fragment;

    FirstButtonClickListener(ConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getPresenter().enableTouchId();
    }
}
