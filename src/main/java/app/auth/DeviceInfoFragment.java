/*
 * Shows basic facts about the device from android.os.Build: the model name, the OS release with
 * its API level, and the radio firmware version.
 */
package app.auth;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

public class DeviceInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.u2_device_info, null);
        ((TextView)view.findViewById(R.id.tv_name)).setText(Build.MODEL);
        ((TextView)view.findViewById(R.id.tv_os_version)).setText(Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")");
        ((TextView)view.findViewById(R.id.tv_radio)).setText(Build.getRadioVersion());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add items to the options menu, as AboutFragment also does.
        setHasOptionsMenu(true);
    }
}
