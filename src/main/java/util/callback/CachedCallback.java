/*
 * Declares handlers for a cached response and for a failed request's client exception.
 */
package util.callback;

import util.client2.ClientException;
import util.http2.ResponseTypes;

public interface CachedCallback {

    void onCached(ResponseTypes.CachedResponse response);

    void onRequest(ClientException e);
}
