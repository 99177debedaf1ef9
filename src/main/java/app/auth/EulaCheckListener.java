/*
 * Keeps the presenter's accepted flag and the accept button's look in step with the checkbox. A
 * checked box enables acceptance and applies one set of background, label and text colour. An
 * unchecked box disables acceptance and applies the other set.
 */
package app.auth;

import android.os.Build;
import android.view.View;

class EulaCheckListener implements View.OnClickListener {
    final EulaFragment owner;

    EulaCheckListener(EulaFragment eulaFragment) {
        this.owner = eulaFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.acceptCheckBox.isChecked()) {
            this.owner.getPresenter().enableAccept();
            // setBackground exists only from API 16, so older devices fall back to
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                this.owner.acceptButton.setBackground(this.owner.getResources().getDrawable(2130837621));
            } else {
                this.owner.acceptButton.setBackgroundDrawable(this.owner.getResources().getDrawable(2130837621));
            }
            this.owner.acceptButton.setText(this.owner.getResources().getString(2131230958));
            this.owner.acceptButton.setTextColor(this.owner.getResources().getColor(2131558508));
            // Returning here keeps the unchecked styling below from overwriting the checked one.
            return;
        }
        this.owner.getPresenter().disableAccept();
        if (Build.VERSION.SDK_INT >= 16) {
            this.owner.acceptButton.setBackground(this.owner.getResources().getDrawable(2130837623));
        } else {
            this.owner.acceptButton.setBackgroundDrawable(this.owner.getResources().getDrawable(2130837623));
        }
        this.owner.acceptButton.setText(this.owner.getResources().getString(2131230959));
        this.owner.acceptButton.setTextColor(this.owner.getResources().getColor(2131558466));
    }
}
