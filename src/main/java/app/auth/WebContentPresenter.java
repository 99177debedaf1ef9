/*
 * Presenter for the web fragment that takes a URL from the fragment's arguments and otherwise
 * passes requests for URL, HTML and headers to its parent WebContentProvider.
 */
package app.auth;

import java.util.Map;

public class WebContentPresenter extends BaseFragmentPresenterGeneric implements WebContentProvider {

    private String url;
    @Override
    public void attachView(Object arg) {
        bindFragment((WebViewFragment) arg);
    }

    /**
     * The fragment must have arguments. If key_web_url is absent, url stays null and the parent
     * answers instead.
     */
    public void bindFragment(WebViewFragment fragment) {
        super.attachView(fragment);
        this.url = fragment.getArguments().getString("key_web_url");
    }

    @Override
    public String getUrl() {
        // With no URL of its own, the parent must implement WebContentProvider or the cast throws.
        return url == null ? ((WebContentProvider) getParent()).getUrl() : url;
    }
    @Override
    public String getHtml() {
        return url == null ? ((WebContentProvider) getParent()).getHtml() : url;
    }
    @Override
    public Map<String, String> getHeaders() {
        return ((WebContentProvider) getParent()).getHeaders();
    }

}
