/*
 * Builds the about page. It inflates the layout, shows the app's version name and wires the EULA
 * link to open AccountInfoActivity. It also hides each section whose string resource is empty.
 * openEula is reached through AboutClickListener, and it needs the host activity to be a
 * BaseActivity so it can pass on the presenter id.
 */
package app.auth;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.u2_about, null);
        TextView versionTextView = (TextView) view.findViewById(R.id.tv_version);
        try {
            // Looks up this app's own package with no flags; the label shows versionName, or "-"
            // if the lookup fails.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionTextView.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionTextView.setText("-");
        }
        view.findViewById(R.id.tv_main_eula).setOnClickListener(new AboutClickListener(this));
        bindSectionVisibility(view);
        return view;
    }

    /**
     * Each of the eight sections is hidden when the string resource that fills it is empty, so a
     * build can drop a section by leaving its text blank. GONE also frees the section's space in
     * the layout. Sections with non-empty text keep whatever visibility the layout gives them.
     */
    public void bindSectionVisibility(View view) {
        if (getString(R.string.u2_Licenses).isEmpty()) {
            ((FrameLayout) view.findViewById(R.id.section_licenses)).setVisibility(View.GONE);
        }
        if (getString(R.string.u2_AboutWelcomeTitle).isEmpty()) {
            ((LinearLayout) view.findViewById(R.id.section_welcome)).setVisibility(View.GONE);
        }
        if (getString(R.string.u2_ManageData).isEmpty()) {
            ((FrameLayout) view.findViewById(R.id.section_manage_data)).setVisibility(View.GONE);
        }
        if (getString(R.string.u2_Disclaimer).isEmpty()) {
            ((LinearLayout)view.findViewById(R.id.section_disclaimer)).setVisibility(View.GONE);
        }
        if (getString(R.string.u2_MoreInformation).isEmpty()) {
            ((LinearLayout)view.findViewById(R.id.section_more_info)).setVisibility(View.GONE);
        }
        if (getString(R.string.u2_InterOperability).isEmpty()) {
            ((LinearLayout)view.findViewById(R.id.section_interop)).setVisibility(View.GONE);
        }
        if (getString(R.string.u2_OpenSourceTitle).isEmpty()) {
            ((LinearLayout)view.findViewById(R.id.section_oss)).setVisibility(View.GONE);
        }
        if (getString(R.string.u2_FormAboutCallMessage).isEmpty()) {
            ((FrameLayout) view.findViewById(R.id.section_help)).setVisibility(View.GONE);
        }
    }

    public void openEula() {
        Intent intent = new Intent(getActivity(), AccountInfoActivity.class);
        // The cast throws ClassCastException unless the host activity is a BaseActivity; the same
        // request code goes both in the extras and to startActivityForResult.
        intent.putExtra("key_presenter_id", ((BaseActivity)getActivity()).getPresenterId());
        intent.putExtra("key_request_code", 11128);
        intent.setAction("com.example.token.Action.ONLY_EULA");
        startActivityForResult(intent, 11128);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
