/*
 * Dialog button handler that forwards a click to the callback's onNegative; with a null callback
 * the click has no effect, and the factory is only stored.
 */
package app.auth;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

  final DialogFactory factory;
  final DialogCallback callback;

  ConfirmClickListener(DialogFactory factory,
                       DialogCallback callback) {
    this.factory = factory;
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if( callback != null ) {
      callback.onNegative();
    }
  }
}
