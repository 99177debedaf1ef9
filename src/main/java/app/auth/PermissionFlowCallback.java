/*
 * Dialog callback on the main flow: both answers clear the loading state. A negative answer then
 * hands READ_PHONE_STATE to PermissionHelper, and a positive one goes back in the activity, which
 * must be a MainActivity.
 */
package app.auth;

import com.welrotec.emt.presenter.flow.MainActivity;

class PermissionFlowCallback extends EmptyListener<String> {

    final MainPresenter flow;

    PermissionFlowCallback(MainPresenter flow) {
        this.flow = flow;
    }

    @Override
    public void onNegative() {
        flow.clearLoading();
        PermissionHelper.requestActivityPermission(flow.getActivity(), "android.permission.READ_PHONE_STATE");
    }

    @Override
    public void onPositive() {
        flow.clearLoading();
        ((MainActivity) flow.getActivity()).onBackPressed();
    }
}
