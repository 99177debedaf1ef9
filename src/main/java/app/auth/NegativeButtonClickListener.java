/*
 * Negative button handler: calls the callback's onNegative if present, then cancels the dialog,
 * which also fires any cancel listener set on it.
 */
package app.auth;

import android.view.View;

class NegativeButtonClickListener implements View.OnClickListener {

  final DialogShowListener owner;

  NegativeButtonClickListener(DialogShowListener owner){
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if ( owner.callback != null ) {
      owner.callback.onNegative();
    }
    owner.dialog.cancel();
  }
}
