/*
 * Declares handlers for a headers-and-trailers response and for a failed request's client
 * exception.
 */
package util.callback;

import util.client2.ClientException;
import util.http2.ResponseTypes;

public interface HeadersCallback {

    void onHeaders(ResponseTypes.HeadersResponse response);

    void onRequest(ClientException e);
}
