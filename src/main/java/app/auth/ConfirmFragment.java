/*
 * Builds a confirmation screen from its presenter: one row per parameter entry, a title from the
 * operation code, an optional change-PIN label, and two buttons wired to listener classes. The
 * presenter's isEnabled flag decides whether the session content, the divider and the home and
 * title controls are shown. The root view takes focus so that BackKeyListener2 receives the back
 * key.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import android.support.v4.app.Fragment;

@PresenterBinding(PresenterDelegate.class)
public class ConfirmFragment extends BaseFragment<PresenterDelegate> {

    public static Fragment newInstance(String presenterId) {
        Bundle args = new Bundle();
        args.putString("key_presenter_id", presenterId);
        ConfirmFragment fragment = new ConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm;
    }

    @Override
    public void onPresenterAttached() {
        KeyValueList valueList;

        valueList = (KeyValueList) rootView.findViewById(R.id.confirmation_body);
        FontButton buttonYes = (FontButton) rootView.findViewById(R.id.confirmation_confirm);
        FontButton buttonNo = (FontButton) rootView.findViewById(R.id.confirmation_change_pin);

        // Rows follow the iteration order of the map the presenter returns.
        for (Map.Entry<String, String> entry : getPresenter().getParams().entrySet()) {
            valueList.addMediumRow(entry.getKey(), entry.getValue());
        }



        // The divider is hidden only when there are no rows and the presenter is enabled.
        if (valueList.getRowCount() == 0 && getPresenter().isEnabled()) {
            (rootView.findViewById(R.id.divider)).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.confirmation_title_text)).setText(getPresenter().getOperationCode());


        String changePin = getPresenter().getChangePinCode();
        TextView changePinView = (TextView)rootView.findViewById(R.id.confirmation_change_pin_bg);
        // A null change-PIN code hides its label instead of showing empty text.
        if(changePin == null) {
            changePinView.setVisibility(View.GONE);
        } else {
            changePinView.setText(changePin);
        }

        buttonYes.setOnClickListener(new FirstButtonClickListener(this));
        buttonNo.setOnClickListener(new SecondButtonClickListener(this));

        // When the presenter is enabled the session content is hidden; otherwise it is shown.
        rootView.findViewById(R.id.session_content).setVisibility(getPresenter().isEnabled()?View.GONE:View.VISIBLE);

        // All three display flags on the object returned by restorePresenterFromIntent follow
        // isEnabled: all true when enabled, all false otherwise.
        if (getPresenter().isEnabled()) {
            ((BasePresenterActivity) getActivity()).restorePresenterFromIntent().setDisplayHomeAsUpEnabled(true);
            ((BasePresenterActivity) getActivity()).restorePresenterFromIntent().setDisplayShowHomeEnabled(true);
            ((BasePresenterActivity) getActivity()).restorePresenterFromIntent().setDisplayShowTitleEnabled(true);
        } else {
            ((BasePresenterActivity) getActivity()).restorePresenterFromIntent().setDisplayHomeAsUpEnabled(false);
            ((BasePresenterActivity) getActivity()).restorePresenterFromIntent().setDisplayShowHomeEnabled(false);
            ((BasePresenterActivity) getActivity()).restorePresenterFromIntent().setDisplayShowTitleEnabled(false);
        }

        // The root view must be focusable and focused to receive key events, so the back-key
        // listener set below sees the back press.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener2(this));
    }

    @Override
    public String toString() {

        return super.toString();
    }
}
