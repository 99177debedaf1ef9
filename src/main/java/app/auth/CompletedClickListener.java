/*
 * Click listener that passes a tap to the CompletedFragment's presenter by calling its onContinue.
 */
package app.auth;

import android.view.View;

class CompletedClickListener implements View.OnClickListener {
    final CompletedFragment fragment;

    CompletedClickListener(CompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getPresenter().onContinue();
    }
}
