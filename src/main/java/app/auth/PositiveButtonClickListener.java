/*
 * Positive button handler that checks the input length: text shorter than the session's
 * accountName.minLength shows the error layout and keeps the dialog open, otherwise the text goes
 * to onInput and the dialog is dismissed.
 */
package app.auth;

import android.view.View;

class PositiveButtonClickListener implements View.OnClickListener {

  final DialogShowListener owner;

  PositiveButtonClickListener(DialogShowListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.callback != null) {
        // With a minimum of 4, input "abc" (length 3) shows the error; "abcd" passes. With no
        // callback the click does nothing at all.
        if (owner.input.getText().toString().length() < 
          ((CoreApplication) owner.context
            .getApplicationContext())
              .getSession().getCurrentSession().getSettings().accountName.minLength) {
          owner.errorLayout.setVisibility(View.VISIBLE);
      } else {
          // The input is long enough: pass it to the callback
          // and close the dialog.
        owner.callback.onInput(owner.input.getText().toString());

        owner.dialog.dismiss();
      }
    }
  }
}
