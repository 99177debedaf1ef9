/*
 * Click listener that sends any button press to the callback's onPositive and does not dismiss the
 * dialog itself.
 */
package app.auth;

import android.content.DialogInterface;

/**
 * Callback only
 */
 class CallbackClickListener implements DialogInterface.OnClickListener{
     final DialogFactory builder;
     final DialogCallback<String> listener;

     CallbackClickListener(DialogFactory builder, DialogCallback<String> listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null callback the click does nothing; the which argument is never read, so every
        // button acts the same.
        if (listener != null) {
            listener.onPositive();
        }
    }

}
