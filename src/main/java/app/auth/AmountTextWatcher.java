/*
 * Resets the amount field's marking on the AmountScreen each time its text is about to change.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {

    final AmountScreen screen;

    AmountTextWatcher(AmountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every edit, deletions included, passing -1 and the error layout just as
        // AmountClickListener does on an accepted submit.
        screen.showInvalidField(screen.amountInput, -1, screen.errorLayout);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
