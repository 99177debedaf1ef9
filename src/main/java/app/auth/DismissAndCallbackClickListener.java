/*
 * Click listener that closes the dialog and then reports onNegative to the callback, whichever
 * button was pressed.
 */
package app.auth;

import android.content.DialogInterface;

/**
 * Full dismiss + callback
 */
 class DismissAndCallbackClickListener implements DialogInterface.OnClickListener{
     final DialogFactory builder;
     final DialogCallback<String> listener;

     DismissAndCallbackClickListener(DialogFactory builder, DialogCallback<String> listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both steps sit inside the null check, so with no callback this listener does not dismiss
        // the dialog either.
        if (listener != null) {
            dialog.dismiss();
            listener.onNegative();
        }
    }

}
