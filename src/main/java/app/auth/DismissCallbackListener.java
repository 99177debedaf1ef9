/*
 * Dismiss listener that passes every dismissal, whatever caused it, to the callback's onDismiss
 * when a callback is set.
 */
package app.auth;

import android.content.DialogInterface;

class DismissCallbackListener implements DialogInterface.OnDismissListener {
     final DialogFactory builder;
     final DialogCallback<String> listener;

     DismissCallbackListener(DialogFactory builder, DialogCallback<String> listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
