/*
 * Behaves the same as DismissAndCallbackClickListener: it dismisses, then calls onNegative, and
 * only does so when a callback is present.
 */
package app.auth;

import android.content.DialogInterface;

 class DismissAndCallbackClickListener2 implements DialogInterface.OnClickListener{
     final DialogFactory builder;
     final DialogCallback<String> listener;

     DismissAndCallbackClickListener2(DialogFactory builder, DialogCallback<String> listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                // Dismissal is requested before the callback runs, so the callback runs after the
                // dialog has been told to close.
                dialog.dismiss();
                listener.onNegative();
        }
    }
}
