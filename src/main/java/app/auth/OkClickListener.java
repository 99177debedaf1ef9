package app.auth;

import android.content.DialogInterface;

/**
 * Dialog button handler that reports its click as onNeutral; the factory field is kept but not
 * read here.
 */
class OkClickListener implements DialogInterface.OnClickListener {

  final DialogFactory factory;
  final DialogCallback callback;

  OkClickListener(DialogFactory factory,
                  DialogCallback callback) {
    this.factory = factory;
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // If there is a callback, pass the click on to it.
    if ( callback != null ) {
      callback.onNeutral();
    }
  }
}
