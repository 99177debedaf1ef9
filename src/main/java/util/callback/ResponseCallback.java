/*
 * Declares handlers for a base response and for a failed request's client exception.
 */
package util.callback;

import util.client2.ClientException;
import util.http2.ResponseTypes;

public interface ResponseCallback {

    void onResponse(ResponseTypes.BaseResponse response);

    void onRequest(ClientException e);
}
