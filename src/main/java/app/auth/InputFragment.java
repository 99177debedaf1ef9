/*
 * Builds an input form from presenter settings. It has a primary field whose length and input type
 * come from the amount rule, an optional secondary field, and an optional spinner filled from the
 * input options. Two flags read from the presenter when it attaches decide which optional widgets
 * appear, and the text watchers and the submit listener read the same flags later. The submit
 * listener calls attachPresenter and then validatePrimary before passing the values to the
 * presenter.
 */
package app.auth;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

@PresenterBinding(GeneratorBridge.class)
public class InputFragment extends BaseFragment<GeneratorBridge> {

    EditText primaryInput;
    Spinner spinner;
    EditText secondaryInput;
    int maxLengthDiff;

    RelativeLayout errorLayout;

    /**
     * setupFullscreenWindow overwrites both flags on every presenter attach; the false defaults
     * hold only before that.
     */
    Boolean hasSecondaryInput = false;
    Boolean hasSpinner = false;


    public static InputFragment newInstance(String presenterId) {
        Bundle args = new Bundle();

        args.putString("key_presenter_id", presenterId);
        InputFragment fragment = new InputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_view;
    }

    private void setupFullscreenWindow() {
        // Must run first in onPresenterAttached, because the widget setup, the text watchers and
        // the validation all read these flags.
        hasSecondaryInput = getPresenter().isRequired();
        hasSpinner = getPresenter().isEnabled();

    }

    @Override
    public void onPresenterAttached() {
        setupFullscreenWindow();
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_bar);
        primaryInput = (EditText) rootView.findViewById(R.id.input_number);
        secondaryInput = (EditText) rootView.findViewById(R.id.decimal_part);
        spinner = (Spinner) rootView.findViewById(R.id.free_format);

        NumericSpec spec = getPresenter().getSettings().getSettings().numeric;
        InputSpec options = getPresenter().getSettings().getSettings().input;

        InputFilter[] filterArray = new InputFilter[1];
        // The primary field is capped at the amount rule's maxLength characters.
        filterArray[0] = new InputFilter.LengthFilter(getPresenter().getSettings().getSettings().amountRule.maxLength);

        primaryInput.setFilters(filterArray);

        // Sets the input type from amountRule.inputType. Other formats keep the layout's type.
        restorePresenterFromArgs();

        if (hasSecondaryInput) {
            InputFilter[] decimalFilterArray = new InputFilter[1];
            decimalFilterArray[0] = new InputFilter.LengthFilter(getPresenter().getSettings().getSettings().amountRule.maxLength);
            secondaryInput.setVisibility(View.VISIBLE);
            // This is the filter that gets applied, so the secondary field holds fractionDigits
            // plus one characters; with fractionDigits 2, that is 3.
            decimalFilterArray[0] = new InputFilter.LengthFilter(getPresenter().getSettings().getSettings().numeric.fractionDigits + 1);
            secondaryInput.setFilters(decimalFilterArray);

            maxLengthDiff = getPresenter().getSettings().getSettings().numeric.fractionDigits - getPresenter().getSettings().getSettings().numeric.length;
        }

        // The spinner appears only when the presenter is enabled and the input kind is SELECT;
        // otherwise it keeps its layout visibility.
        if (hasSpinner && InputKind.SELECT.equals(options.kind)) {

            spinner.setVisibility(View.VISIBLE);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, getPresenter().getSettings().getSettings().input.options);
            spinner.setAdapter(adapter);
        }
        final Button submitButton = (Button) rootView.findViewById(R.id.operation_progress);

        addTextWatchers();

        submitButton.setOnClickListener(new InputSubmitListener(this));
    }

    private void restorePresenterFromArgs() {
        if (getPresenter().getSettings().getSettings().amountRule.inputType.equals(DigitFormat.TEXT)) {
            primaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (getPresenter().getSettings().getSettings().amountRule.inputType.equals(DigitFormat.DECIMAL)) {
            primaryInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (getPresenter().getSettings().getSettings().amountRule.inputType.equals(DigitFormat.INTEGER)) {
            primaryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Validates the secondary field only; without that field, every submit passes this step. Each
     * failure shows the error bar and marks the field, and the checks stop at the first failure.
     */
    final boolean attachPresenter() {
        if (!hasSecondaryInput) {
            return true;
        }
        // Fails when the text is shorter than integerDigits; with integerDigits 0, an empty field
        // passes this check.
        if (secondaryInput.getText().toString().length() < getPresenter().getSettings().getSettings().numeric.integerDigits) {
            errorLayout.setVisibility(View.VISIBLE);
            showValidField(secondaryInput, -1, errorLayout);
            return false;
        }
        // Fails when the first dot is the last character, as in "12." (index 2 equals length minus
        // 1). An empty field also fails here, since indexOf returns -1 and length minus 1 is -1.
        if (secondaryInput.getText().toString().indexOf(".") == (secondaryInput.getText().length() - 1)) {
            errorLayout.setVisibility(View.VISIBLE);
            showValidField(secondaryInput, -1, errorLayout);
            return false;
        }
        // Any character other than a digit or a dot fails, so "1,5" is rejected while "1.5"
        // passes.
        if (!secondaryInput.getText().toString().matches("[0-9.]*")) {
            errorLayout.setVisibility(View.VISIBLE);
            showValidField(secondaryInput, -1, errorLayout);
            return false;
        }
        return true;
    }

    final boolean validatePrimary() {
        // Fails when the primary text is shorter than the amount rule's minLength; with minLength
        // 3, "12" is rejected.
        if(primaryInput.getText().toString().length() < getPresenter().getSettings().getSettings().amountRule.minLength) {
            errorLayout.setVisibility(View.VISIBLE);
            showValidField(primaryInput, -1, errorLayout);

            return false;
        }
        return true;
    }

    private void addTextWatchers() {
        primaryInput.addTextChangedListener(new InputTextWatcher2(this));
        if (hasSecondaryInput) {
            // The decimal watcher is attached only when the secondary field is shown.
            secondaryInput.addTextChangedListener(new DecimalInputWatcher(this));
        }
    }

    @Override
    public String toString() {

        return super.toString();
    }
}
