/*
 * Adapts Android's dialog dismiss callback to a DialogCallback, forwarding onDismiss only when a
 * listener was given; a null listener makes dismiss a no-op.
 */
package app.auth;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {

    final DialogFactory dialog;
    final DialogCallback listener;

    DialogDismissListener2(DialogFactory dialog, DialogCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        if (this.listener != null)
            this.listener.onDismiss();
    }
}
