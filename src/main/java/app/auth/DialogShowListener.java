/*
 * Wires the positive and negative buttons of an AlertDialog once it is shown, because getButton
 * returns the buttons only after the dialog has been shown. Its fields are read directly by the
 * two button listeners it installs.
 */
package app.auth;

import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

class DialogShowListener implements DialogInterface.OnShowListener {

  final DialogFactory owner;
  final AlertDialog dialog;
  final DialogCallback callback;
  final EditText input;
  final Context context;
  final RelativeLayout errorLayout;

  DialogShowListener(DialogFactory owner,
                     AlertDialog dialog, 
                     DialogCallback callback, 
                     EditText input, 
                     Context context, 
                     RelativeLayout errorLayout) {
    this.owner = owner;
    this.dialog = dialog;
    this.callback = callback;
    this.input = input;
    this.context = context;
    this.errorLayout = errorLayout;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    
    Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    // An OnClickListener set on the button view replaces the dialog's own handling, so the dialog
    // no longer closes by itself; each listener decides when to dismiss or cancel.
    positiveButton.setOnClickListener(new PositiveButtonClickListener(this));

    Button negativeButton = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    negativeButton.setOnClickListener(new NegativeButtonClickListener(this));
  }
}
