/*
 * Holds a map from string keys to byte-array values and returns that same map instance.
 */
package util.http2;

import java.util.Map;

public class HeaderStore {

    private static final String[] WHITESPACE = {"\r", "\n", "\t", "", "\f"};

    private Map<String, byte[]> headers;

    public Map<String, byte[]> getHeaders() {
        return headers;
    }
}
