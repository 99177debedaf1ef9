/*
 * Shows registration-code and user-id inputs whose length limits and keyboard types come from the
 * session configuration, checks them when the register button is clicked, and passes them to the
 * presenter's register. onPresenterAttached builds the inputs only when a session exists;
 * otherwise it submits the configuration input and leaves the fields unset. A valid click either
 * shows the terms dialog or requests the phone-state permission and registers. onResume reads and
 * clears the static pendingRefresh flag to choose between showValidField and showInvalidField on
 * both inputs.
 */
package app.auth;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

@PresenterBinding(RegisterPresenter.class)
public class RegisterFragment extends BaseFragment<RegisterPresenter> implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; onResume consumes it once and resets it to false.
     */
    public static boolean pendingRefresh;
    RelativeLayout errorLayout;
    EditText regCodeField;
    EditText userIdField;

    public static RegisterFragment newInstance(String presenterId) {
        final Bundle args = new Bundle();
        args.putString("key_presenter_id", presenterId);
        final RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the user id and code so onPresenterAttached can prefill the inputs; the one-argument
     * factory leaves these keys out.
     */
    public static RegisterFragment newInstance(String presenterId, String userid, String regcode) {
        final Bundle args = new Bundle();
        args.putString("key_presenter_id", presenterId);
        args.putString("KEY_USERID", userid);
        args.putString("KEY_REGCODE", regcode);

        final RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onPresenterAttached() {
        errorLayout = rootView.findViewById(R.id.rlRegisterErrorLayout);

        // Without a current session none of the views below are looked up, so regCodeField,
        // userIdField and the button listeners stay unset.
        if (CoreApplication.getInstance().getSession().getCurrentSession() == null) {
            CoreApplication.getInstance().getSession().submitInput("configuration.xml");
        } else {

            userIdField = rootView.findViewById(R.id.register_userId);
            // EPS tokens hide the user id field; it is still configured below, and validateInputs
            // then checks only the code.
            if (getPresenter().isEpsToken()) {
                userIdField.setVisibility(View.GONE);
            }
            InputFilter[] userIdFilterArray = new InputFilter[1];
            userIdFilterArray[0] = new InputFilter.LengthFilter(getPresenter().getSessionConfig().getSettings().userIdSpec.maxLength);
            userIdField.setFilters(userIdFilterArray);

            // A spec type other than the three listed keeps the input type from the layout.
            if (getPresenter().getSessionConfig().getSettings().userIdSpec.type.equals(DigitFormat.TEXT)) {
                userIdField.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (getPresenter().getSessionConfig().getSettings().userIdSpec.type.equals(DigitFormat.DECIMAL)) {
                userIdField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (getPresenter().getSessionConfig().getSettings().userIdSpec.type.equals(DigitFormat.INTEGER)) {
                userIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            regCodeField = rootView.findViewById(R.id.register_regCode);
            Button regButton = rootView.findViewById(R.id.register_registerBtn);
            regButton.setOnClickListener(this);

            View registerInfoBtn = rootView.findViewById(R.id.register_infoBtn);
            registerInfoBtn.setOnClickListener(new RegisterInfoClickListener(this));

            InputFilter[] regCodeFilterArray = new InputFilter[1];
            regCodeFilterArray[0] = new InputFilter.LengthFilter(getPresenter().getSessionConfig().getSettings().regCodeSpec.maxLength);
            if (getPresenter().getSessionConfig().getSettings().regCodeSpec.type.equals(DigitFormat.TEXT)) {
                regCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (getPresenter().getSessionConfig().getSettings().regCodeSpec.type.equals(DigitFormat.DECIMAL)) {
                regCodeField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (getPresenter().getSessionConfig().getSettings().regCodeSpec.type.equals(DigitFormat.INTEGER)) {
                regCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Each input gets a single LengthFilter, replacing any filters from the layout.
            regCodeField.setFilters(regCodeFilterArray);
            // Watchers are added before the prefill below, so setText fires them.
            regCodeField.addTextChangedListener(new RegCodeTextWatcher(RegisterFragment.this));
            userIdField.addTextChangedListener(new UserIdTextWatcher(RegisterFragment.this));

            Bundle args = getArguments();
            // When built by the one-argument factory these keys are absent and get returns null.
            regCodeField.setText((String) args.get("KEY_REGCODE"));
            userIdField.setText((String) args.get("KEY_USERID"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_registerBtn) {
            hideKeyboard();
            // validateInputs has already called showValidField on a failure, so this only
            // returns.
            if (!validateInputs()) {
                return;
            }
            // Runs only after validation passes, before the terms or permission step.
            showInvalidField(regCodeField, R.drawable.line_bitmap, errorLayout);
            showInvalidField(userIdField, R.drawable.ic_user_id, errorLayout);
            // terms must be accepted before registering
            if (!getPresenter().isPermissionGranted()) {
                // attachPresenter shows the terms dialog with a TermsCallback instead of
                // registering here.
                attachPresenter();
            } else {
                restorePresenterFromArgs();
            }

        }
    }

    /**
     * Same showValidField pair that validateInputs uses on failure; onResume calls it when
     * pendingRefresh is set.
     */
    public void setupFullscreenWindow() {
        showValidField(regCodeField, R.drawable.line_bitmap, errorLayout);
        showValidField(userIdField, R.drawable.ic_user_id, errorLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // With the flag set, both inputs get showValidField once and the flag is cleared;
        // otherwise they get showInvalidField.
        if (pendingRefresh) {
            pendingRefresh = false;
            setupFullscreenWindow();
        } else {
            showInvalidField(regCodeField, R.drawable.line_bitmap, errorLayout);
            showInvalidField(userIdField, R.drawable.ic_user_id, errorLayout);
        }
    }

    void restorePresenterFromArgs() {
        // register runs only if requestPermission returns true; on false nothing more happens
        // here. Arguments go in code, then user id, order.
        boolean permissionGranted = PermissionHelper.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionGranted) {
            String regcode = regCodeField.getText().toString();
            String userid = userIdField.getText().toString();
            getPresenter().register(regcode, userid);
        }
    }

    private void attachPresenter() {
        showDialog(DialogKind.TCS, "TERMS_AND_CONDITIONS", new TermsCallback(this));
    }

    /**
     * Lengths are measured after trim, so whitespace alone counts as empty. With minLength 6, "
     * 12345 " trims to 5 and fails. Any failure calls showValidField on both fields. Success
     * hides errorLayout as INVISIBLE, which keeps its space.
     */
    private boolean validateInputs() {
        final String regcode = regCodeField.getText().toString();
        final String userid = userIdField.getText().toString();
        // The user id minimum is checked only for non-EPS tokens and only after the code passes,
        // so an EPS token with an empty user id still validates.
        if (getPresenter().isEpsToken()) {
            if (regcode.trim().length() < getPresenter().getSessionConfig().getSettings().regCodeSpec.minLength) {
                showValidField(regCodeField, R.drawable.line_bitmap, errorLayout);
                showValidField(userIdField, R.drawable.ic_user_id, errorLayout);
                return false;
            } else {
                errorLayout.setVisibility(View.INVISIBLE);
                return true;
            }
        } else {
            if (regcode.trim().length() < getPresenter().getSessionConfig().getSettings().regCodeSpec.minLength) {
                showValidField(regCodeField, R.drawable.line_bitmap, errorLayout);
                showValidField(userIdField, R.drawable.ic_user_id, errorLayout);
                return false;
            }
            if (userid.trim().length() < getPresenter().getSessionConfig().getSettings().userIdSpec.minLength) {
                showValidField(regCodeField, R.drawable.line_bitmap, errorLayout);
                showValidField(userIdField, R.drawable.ic_user_id, errorLayout);
                return false;
            } else {
                errorLayout.setVisibility(View.INVISIBLE);
                return true;
            }
        }
    }


    @Override
    public String toString() {
        return super.toString();
    }

}
