/*
 * Shows the licence page from the app assets in a WebView with JavaScript off. It wires the
 * checkbox and the accept button to their listeners, whose state lives in EulaPresenter. A true
 * key_eula_only argument hides both controls, leaving the text readable with no way to submit.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

@PresenterBinding(EulaPresenter.class)
public class EulaFragment extends BaseFragment<EulaPresenter> {
    private static final String EXTRA_EULA_ONLY = "key_eula_only";

    CheckBox acceptCheckBox;
    Button acceptButton;

    @Override // app.auth.BaseFragment
    protected int getLayoutId() {
        return R.layout.fragment_eula;
    }

    public static EulaFragment newInstance(String presenterId, boolean eulaOnly) {
        Bundle args = new Bundle();
        args.putString("key_presenter_id", presenterId);
        args.putBoolean(EXTRA_EULA_ONLY, eulaOnly);

        EulaFragment fragment = new EulaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override // app.auth.BaseFragment
    public void onPresenterAttached() {
        // Views are looked up on the activity rather than on rootView, so they must already be in
        // the activity's hierarchy when the presenter attaches.
        WebView eulaView = (WebView) getActivity().findViewById(R.id.webview);
        eulaView.loadUrl("file:///android_asset/eula.html");
        WebSettings webSettings = eulaView.getSettings();
        eulaView.setScrollBarStyle(0);
        eulaView.setVerticalScrollBarEnabled(true);
        eulaView.setHorizontalScrollBarEnabled(true);
        webSettings.setJavaScriptEnabled(false);

        acceptButton = (Button) getActivity().findViewById(R.id.btnAccept);
        acceptCheckBox = (CheckBox) getActivity().findViewById(R.id.eulaAccept);
        acceptCheckBox.setOnClickListener(new EulaCheckListener(this));

        // The button works even before the checkbox is touched; the presenter's flag starts false,
        // so submitting first reports a decline.
        this.acceptButton.setOnClickListener(new EulaButtonListener(this));
        if (getArguments().getBoolean(EXTRA_EULA_ONLY)) {
            acceptCheckBox.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
