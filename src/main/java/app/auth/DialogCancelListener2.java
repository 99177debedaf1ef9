/*
 * Adapts Android's dialog cancel callback to a DialogCallback, forwarding onCancel only when a
 * listener was given; a null listener makes cancel a no-op.
 */
package app.auth;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    final DialogFactory dialog;
    final DialogCallback listener;

    DialogCancelListener2(DialogFactory dialog, DialogCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

        if (this.listener != null)
            this.listener.onCancel();
    }
}
