/*
 * Builds a form of input fields from the presenter's field list and reads their text back as
 * secure containers. onPresenterAttached reads the specs, inflates one FontEditText per spec in
 * the same order, and wires the send button to FormSubmitListener and each field to a
 * FieldTextWatcher. Because both lists are filled in step, a view's position in fieldViews is also
 * the index of its spec, which this class and FormSubmitListener both rely on.
 */
package app.auth;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(FormPresenter.class)
public class FormFragment extends BaseFragment<FormPresenter> {
    private LinearLayout fieldContainer;
    /**
     * Package-private so FormSubmitListener can read it; entry i describes the view at index i of
     * fieldViews.
     */
    List<FieldSpec> fieldSpecs;
    List<FontEditText> fieldViews;
    RelativeLayout errorLayout;

    public static FormFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key_presenter_id", key);

        FormFragment fragment = new FormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form;
    }

    @Override
    public void onPresenterAttached() {
        errorLayout = rootView.findViewById(R.id.form_errorLayout);
        Button sendButton = rootView.findViewById(R.id.send_btn);
        fieldContainer = rootView.findViewById(R.id.form_fieldContainer);
        // fieldSpecs must be set before createFieldViews iterates it, and the watcher loop below
        // needs the fieldViews that createFieldViews builds.
        fieldSpecs = ((FormPresenter)getPresenter()).getFields();
        createFieldViews();
        sendButton.setOnClickListener(new FormSubmitListener(FormFragment.this));
        for(FontEditText fontEditText : fieldViews){
            // Each view is a distinct object, so indexOf returns its own position and thus its
            // matching spec; views whose spec is null get no watcher.
            if(fieldSpecs.get(fieldViews.indexOf(fontEditText)) != null){
                fontEditText.addTextChangedListener(new FieldTextWatcher(FormFragment.this, fontEditText));
            }
        }
    }

    private void createFieldViews() {
        fieldViews = new ArrayList<>();
        // One-slot array reused across iterations; only DECIMAL fields put a filter in it.
        InputFilter[] fieldFilter = new InputFilter[1];
        for(FieldSpec spec: fieldSpecs) {
            final FontEditText fieldView = (FontEditText) LayoutInflater.from(getActivity()).inflate(R.layout.item_field, null);

            fieldView.setTypeface(FontLoader.loadFromResourceId(getContext(), FontWeights.fontRegular));
            fieldView.setMaxLength(spec.getMaxLength());
            fieldView.setHint(((FormPresenter)getPresenter()).getCallbacks().getInputHint(spec));
            DigitFormat digitFormat = spec.getDigitFormat();

            // INTEGER and TEXT only set the input type; any other format keeps the type from
            // item_field, and a null format throws NullPointerException at the switch.
            switch (digitFormat) {
                case INTEGER:
                    fieldView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case DECIMAL:
                    fieldView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // one extra character for the decimal point
                    fieldFilter[0] = new InputFilter.LengthFilter(spec.getMaxLength() + 1);
                    // setFilters replaces the field's filter list with this one filter; with
                    // maxLength 6 the field accepts 7 characters, e.g. 1234.56.
                    fieldView.setFilters(new InputFilter[]{fieldFilter[0]});
                    break;
                case TEXT:
                    fieldView.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
            }

            fieldViews.add(fieldView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int pixelMarginSize = getResources().getDimensionPixelSize(R.dimen.productionWidth10);
            // Side margins are the full dimension, the top is half of it and the bottom is zero;
            // at 20px this gives 20, 10, 20, 0.
            params.setMargins(pixelMarginSize, pixelMarginSize/2, pixelMarginSize , 0);
            fieldContainer.addView(fieldView,params);
            rootView.invalidate();
        }
    }

    /**
     * Returns one container per field, in field order. With transmit true, a field whose input
     * type is exactly number plus decimal flag is converted by toScaledString using its spec's
     * decimals; every other field, and every field when transmit is false, passes its raw text.
     */
    public List<SecureText> collectValues(boolean transmit) {
        final List<SecureText> formValues = new ArrayList<>();

        for (EditText editText : fieldViews) {
            if((InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) == editText.getInputType() && transmit) {
                formValues.add(TokenHelper.getSdk().getSecureContainerFactory().fromString(DecimalPlacesKeyListener.toScaledString(editText.getText().toString(), fieldSpecs.get(fieldViews.indexOf(editText)).getDecimals())));
            } else {
                formValues.add(TokenHelper.getSdk().getSecureContainerFactory().fromString(editText.getText().toString()));
            }
        }
        return formValues;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
