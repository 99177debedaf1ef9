/*
 * Fragment that shows web content in a WebView with a loading panel. Its presenter, named by the
 * PresenterBinding annotation, supplies a URL or HTML once it is attached. The fragment then sets
 * up the view, installs LoadingWebViewClient and loads the content.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

@PresenterBinding(WebContentPresenter.class)
public class WebViewFragment extends BaseFragment<WebContentPresenter> {

    /**
     * Puts the presenter id and the URL into the arguments under the keys the presenter reads. A
     * null URL makes the presenter fall back to its parent.
     */
    public static WebViewFragment newInstance(String presenterId, String webUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("key_presenter_id", presenterId);
        arguments.putString("key_web_url", webUrl);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.view_webview;
    }

    @Override
    public void onPresenterAttached() {
        WebView myWebView = (WebView) rootView.findViewById(R.id.webview);
        // Must be set before the client below is installed, because LoadingWebViewClient shows and
        // hides this view as pages start and finish.
        loadingView = rootView.findViewById(R.id.loadingPanel);
        WebSettings webSettings = myWebView.getSettings();

        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        myWebView.setVerticalScrollBarEnabled(true);
        myWebView.setHorizontalScrollBarEnabled(true);

        // JavaScript stays off, so loaded pages run no scripts.
        webSettings.setJavaScriptEnabled(false);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new LoadingWebViewClient(this));

        String url = getPresenter().getUrl();
        String html = getPresenter().getHtml();
        // A URL takes precedence over HTML. If both are null, nothing loads and the loading panel
        // keeps the visibility set by the layout.
        if (url != null) {
            myWebView.loadUrl(url);
        } else if (html != null) {
            myWebView.loadData(html, "text/html", "UTF-8");
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
