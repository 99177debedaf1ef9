/*
 * Handles taps on the amount screen's send button. Input shorter than the configured minimum shows
 * the error layout and is not submitted; otherwise the keyboard is hidden and the text goes to
 * AmountPresenter.submitAmount.
 */
package app.auth;

import android.view.View;

class AmountClickListener implements View.OnClickListener {

    final AmountScreen screen;

    AmountClickListener(AmountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // With minLength 4, "123" (length 3) stays unsent, while "1234" is submitted.
        if(screen.amountInput.getText().toString().length() < screen.getPresenter().getConfig().getSettings().amountRule.minLength) {
            screen.errorLayout.setVisibility(View.VISIBLE);
            screen.showValidField(screen.amountInput, -1, screen.errorLayout);
        }
        else {
            screen.hideKeyboard();
            screen.showInvalidField(screen.amountInput, -1, screen.errorLayout);
            screen.getPresenter().submitAmount(screen.amountInput.getText().toString());
        }
    }
}
