/*
 * Submit handler for the input form. The secondary check runs first and the primary check only
 * when it passes, so one failing field is marked at a time. On success it hides the keyboard,
 * calls showInvalidField on both fields, then stores the optional second and third parts before
 * the first part.
 */
package app.auth;

import android.view.View;

class InputSubmitListener implements View.OnClickListener {

    final InputFragment owner;

    InputSubmitListener(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.attachPresenter()) {
            if(owner.validatePrimary()) {
                owner.hideKeyboard();
                owner.showInvalidField(owner.primaryInput, -1, owner.errorLayout);
                owner.showInvalidField(owner.secondaryInput, -1, owner.errorLayout);
                if (owner.hasSecondaryInput) {
                    owner.getPresenter().setSecondPart(owner.secondaryInput.getText().toString());
                }
                if (owner.hasSpinner) {
                    owner.getPresenter().setThirdPart(owner.spinner.getSelectedItem().toString());
                }
                owner.getPresenter().setFirstPart(owner.primaryInput.getText().toString());
            }
        }
    }
}
