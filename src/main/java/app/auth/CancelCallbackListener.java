/*
 * Cancel listener that passes the dialog's cancel event to the callback's onCancel; with a null
 * callback it does nothing.
 */
package app.auth;

import android.content.DialogInterface;

class CancelCallbackListener implements DialogInterface.OnCancelListener {
     final DialogFactory builder;
     final DialogCallback<String> listener;

     CancelCallbackListener(DialogFactory builder, DialogCallback<String> listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
