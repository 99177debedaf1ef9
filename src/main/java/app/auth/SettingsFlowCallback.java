/*
 * Dialog callback on the main flow that clears loading on either answer. A negative answer goes
 * back in MainActivity; a positive one opens this app's details page in the system settings.
 */
package app.auth;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welrotec.emt.presenter.flow.MainActivity;

class SettingsFlowCallback extends EmptyListener<String> {

    final MainPresenter flow;

    SettingsFlowCallback(MainPresenter flow) {
        this.flow = flow;
    }

    @Override
    public void onNegative() {
        flow.clearLoading();
        ((MainActivity) flow.getActivity()).onBackPressed();
    }

    @Override
    public void onPositive() {
        flow.clearLoading();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package: URI from the app's own package name, which
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to choose the app.
        intent.setData(Uri.fromParts("package", ((MainActivity) flow.getActivity()).getPackageName(), null));
        ((MainActivity) flow.getActivity()).startActivity(intent);
    }
}
