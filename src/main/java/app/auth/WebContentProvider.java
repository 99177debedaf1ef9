/*
 * Source of web content: a URL, raw HTML and request headers.
 */
package app.auth;

import java.util.Map;

public interface WebContentProvider {
    String getUrl();
    String getHtml();
    Map<String, String> getHeaders();
}
