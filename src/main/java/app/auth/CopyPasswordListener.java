/*
 * Copies the presenter's current password to the system clipboard when the password view is
 * tapped, then shows a short toast. Any earlier toast kept on the fragment is cancelled first, so
 * rapid taps replace the message instead of queueing several.
 */
package app.auth;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class CopyPasswordListener implements View.OnClickListener {
    final PasswordFragment owner;

    CopyPasswordListener(PasswordFragment passwordFragment) {
        this.owner = passwordFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ((ClipboardManager) this.owner.getActivity()
                .getSystemService("clipboard"))
                .setPrimaryClip(ClipData.newPlainText("Generated password", ((PasswordPresenter) this.owner.getPresenter()).getPassword()));
        if (this.owner.toast != null) {
            this.owner.toast.cancel();
        }
        this.owner.toast = Toast.makeText(this.owner.getActivity(), 2131231004, Toast.LENGTH_SHORT);
        this.owner.toast.show();
    }
}
