/*
 * Cancel listener for a dialog: when the dialog is cancelled it calls the callback's onCancel, and
 * skips the call if no callback was supplied; the factory is only stored.
 */
package app.auth;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

  final DialogFactory factory;
  final DialogCallback callback;

  DialogCancelListener(DialogFactory factory,
                       DialogCallback callback) {
    this.factory = factory;
    this.callback = callback;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Pass cancel events along to the callback
    if ( callback != null ) {
      callback.onCancel();
    }
  }
}
