/*
 * Text watcher for a dialog's input field: before every edit it asks the dialog factory to style
 * the input with the standard edit-text shape, passing the layout and anchor view along. The other
 * two callbacks do nothing.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

class InputTextWatcher implements TextWatcher {

  final DialogFactory dialogFactory;
  final EditText input;
  final RelativeLayout layout;
  final View anchorView;

  InputTextWatcher(DialogFactory dialogFactory, 
                   EditText input, 
                   RelativeLayout layout, 
                   View anchorView) {
    this.dialogFactory = dialogFactory;
    this.input = input;
    this.layout = layout;
    this.anchorView = anchorView;
  }

  @Override
  public void beforeTextChanged(CharSequence s, 
                                int start, 
                                int count, 
                                int after){
    // Runs before each change, not only the first, so the standard shape is applied again on every
    // keystroke or deletion.
    dialogFactory.styleEditText(input, 
                                R.drawable.auth_edittext_shape, 
                                layout, 
                                anchorView);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int count, int after) {
    // noop
  }

  @Override
  public void afterTextChanged(Editable s) {
    // noop
  }
}
