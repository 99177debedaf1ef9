/*
 * Blank screen fragment bound to StartupPresenter. It inflates fragment_blank and does nothing
 * once its presenter is attached. newInstance stores the presenter id under "key_presenter_id".
 */
package app.auth;

import android.os.Bundle;

@PresenterBinding(StartupPresenter.class)
public class BlankFragment extends BaseFragment<StartupPresenter> {

    public static BlankFragment newInstance(String id){
        Bundle args = new Bundle();
        args.putString("key_presenter_id", id);

        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blank;
    }

    @Override
    public void onPresenterAttached() {

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
