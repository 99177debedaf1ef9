/*
 * Shows the owning web fragment's loading panel while a page loads and hides it again when the
 * page finishes.
 */
package app.auth;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadingWebViewClient extends WebViewClient {

    final WebViewFragment fragment;
    LoadingWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Relies on the fragment setting loadingView before this client is attached, as
     * WebViewFragment does.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.loadingView.setVisibility(View.GONE);
    }

}
