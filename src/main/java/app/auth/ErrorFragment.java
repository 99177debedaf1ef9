/*
 * Shows an error screen on the secure-code layout. Once the presenter is attached, it writes
 * "ERROR" into the label and shows the password the presenter reads from its parent. It also wires
 * the refresh button to ErrorRetryListener, which regenerates through the parent's
 * onChallengeCancel.
 */
package app.auth;

import android.os.Bundle;
import android.widget.TextView;

@PresenterBinding(ErrorPresenter.class)
public class ErrorFragment extends BaseFragment<ErrorPresenter> {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_secure_code;
    }

    public static ErrorFragment newInstance(String presenterId) {
        Bundle arguments = new Bundle();
        // The presenter id travels in the arguments under the same key the other fragments here
        // use.
        arguments.putString("key_presenter_id", presenterId);
        ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override // app.auth.BaseFragment
    public void onPresenterAttached() {
        super.onPresenterAttached();
        TextView labelError = (TextView) this.rootView.findViewById(R.id.label);
        labelError.setText("ERROR");
        TextView passwordView = (TextView) this.rootView.findViewById(R.id.password);
        passwordView.setText(getPresenter().getPassword());
        this.rootView.findViewById(R.id.refresh).setOnClickListener(new ErrorRetryListener(this));
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
