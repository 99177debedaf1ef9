/*
 * Fragment shown during the fingerprint step and bound to FingerprintAuthPresenter. Its online
 * flag, read from the arguments, decides whether Back is blocked.
 */
package app.auth;

import android.os.Bundle;

@PresenterBinding(value = FingerprintAuthPresenter.class)
public class OnlineOperationFragment extends BaseFragment<FingerprintAuthPresenter> {

    boolean online;

    public static OnlineOperationFragment newInstance(String presenterId, boolean isOnline) {
        Bundle args = new Bundle();
        args.putString("key_presenter_id", presenterId);
        args.putBoolean("online_operation", isOnline);

        OnlineOperationFragment fragment = new OnlineOperationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment came from newInstance, so other ways of
        // building it fail here; a missing flag reads as false.
        online = getArguments().getBoolean("online_operation", false);
        if (online) {
            ((BasePresenterActivity)getActivity()).restorePresenterFromIntent().setDisplayHomeAsUpEnabled(false);
        }

    }

    @Override
    public void onPresenterAttached() {
        // A view receives key events only while focused, so it is made focusable and given focus
        // before BackKeyListener is set.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.u2_fragment_fingerprint;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
