/*
 * Fragment where the user types an amount whose maximum length and keyboard type come from the
 * amount rule in the presenter's configuration. Once the presenter attaches, the screen looks up
 * its views, applies the rule, and wires up AmountTextWatcher and AmountClickListener. Those two
 * read amountInput and errorLayout directly, so both fields must be set first.
 */
package app.auth;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

@PresenterBinding(AmountPresenter.class)
public class AmountScreen extends BaseFragment<AmountPresenter> {

    /**
     * Package-private so the watcher and click listener can read them; null until
     * onPresenterAttached runs.
     */
    EditText amountInput;
    RelativeLayout errorLayout;

    public static AmountScreen newInstance(String presenterId) {
        Bundle args = new Bundle();
        // Android keeps fragment arguments across recreation, so the presenter id survives it.
        args.putString("key_presenter_id", presenterId);
        AmountScreen fragment = new AmountScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_test_activation;
    }

    @Override
    public void onPresenterAttached() {
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);
        amountInput = (EditText) rootView.findViewById(R.id.password_input);

        InputFilter[] filterArray = new InputFilter[1];
        // LengthFilter truncates edits past maxLength, and setFilters replaces any filters already
        // on the field.
        filterArray[0] = new InputFilter.LengthFilter(getPresenter().getConfig().getSettings().amountRule.maxLength);
        amountInput.setFilters(filterArray);

        setupFullscreenWindow();

        Button sendButton = (Button) rootView.findViewById(R.id.next_button);

        amountInput.addTextChangedListener(new AmountTextWatcher(this));

        sendButton.setOnClickListener(new AmountClickListener(this));
    }

    private void setupFullscreenWindow() {
        // Any inputType other than these three values leaves the layout's input type unchanged.
        if (getPresenter().getConfig().getSettings().amountRule.inputType.equals(DigitFormat.TEXT)) {
            amountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if (getPresenter().getConfig().getSettings().amountRule.inputType.equals(DigitFormat.DECIMAL)) {
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if (getPresenter().getConfig().getSettings().amountRule.inputType.equals(DigitFormat.INTEGER)) {
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
