/*
 * Applies custom typefaces to the owning fragment's progress dialog once it is shown: medium for
 * the title, regular for the message, and bold for each of the three dialog buttons. Each view is
 * looked up and null-checked first, so a dialog that lacks one of these elements skips it instead
 * of throwing.
 */
package app.auth;

import android.content.DialogInterface;
import android.widget.TextView;

class DialogTypefaceListener implements DialogInterface.OnShowListener {
    final BaseFragment owner;

    DialogTypefaceListener(BaseFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (this.owner.progressDialog.findViewById(R.id.title) != null) {
            ((TextView) this.owner.progressDialog.findViewById(R.id.title)).setTypeface(FontLoader.loadFromResourceId(this.owner.getContext(), FontWeights.fontMedium));
        }
        if (this.owner.progressDialog.findViewById(android.R.id.message) != null) {
            ((TextView) this.owner.progressDialog.findViewById(android.R.id.message)).setTypeface(FontLoader.loadFromResourceId(this.owner.getContext(), FontWeights.fontRegular));
        }
        // -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL.
        if (this.owner.progressDialog.getButton(-1) != null) {
            this.owner.progressDialog.getButton(-1).setTypeface(FontLoader.loadFromResourceId(this.owner.getContext(), FontWeights.fontBold));
        }
        if (this.owner.progressDialog.getButton(-2) != null) {
            this.owner.progressDialog.getButton(-2).setTypeface(FontLoader.loadFromResourceId(this.owner.getContext(), FontWeights.fontBold));
        }
        if (this.owner.progressDialog.getButton(-3) != null) {
            this.owner.progressDialog.getButton(-3).setTypeface(FontLoader.loadFromResourceId(this.owner.getContext(), FontWeights.fontBold));
        }
    }
}
