/*
 * Passes accept-button taps to the presenter's submit, which picks accepted or declined from the
 * flag the checkbox sets.
 */
package app.auth;

import android.view.View;

class EulaButtonListener implements View.OnClickListener {
    final EulaFragment owner;

    EulaButtonListener(EulaFragment eulaFragment) {
        this.owner = eulaFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.getPresenter().submit();
    }
}
