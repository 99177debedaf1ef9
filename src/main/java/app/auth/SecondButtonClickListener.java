/*
 * Click handler for the change-PIN button; it only calls changePin on the fragment's presenter.
 */
package app.auth;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {

    final ConfirmFragment fragment;

    SecondButtonClickListener(ConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getPresenter().changePin();
    }
}
