/*
 * Declares handlers for a data response and for a failed request's client exception.
 */
package util.callback;

import util.client2.ClientException;
import util.http2.ResponseTypes;

public interface DataCallback {

    void onData(ResponseTypes.DataResponse response);

    void onRequest(ClientException e);

}
