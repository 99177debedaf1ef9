/*
 * Dialog button handler that forwards a click to the callback's onPositive; when no callback was
 * given the click does nothing, and the factory is only stored.
 */
package app.auth;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

  final DialogFactory factory;
  final DialogCallback callback;

  CancelClickListener(DialogFactory factory,
                      DialogCallback callback) {
    this.factory = factory;
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if ( null != callback ) {
      callback.onPositive();
    }
  }
}
