/*
 * Click listener that behaves the same as CallbackClickListener: each click calls onPositive on a
 * non-null callback and leaves closing the dialog to the dialog.
 */
package app.auth;

import android.content.DialogInterface;

 class CallbackClickListener2 implements DialogInterface.OnClickListener{
        final DialogFactory builder;
        final DialogCallback<String> listener;

    CallbackClickListener2(DialogFactory builder, DialogCallback<String> listener) {
            this.builder = builder;
            this.listener = listener;
    }
        @Override
        public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositive();
                }
              }
}
