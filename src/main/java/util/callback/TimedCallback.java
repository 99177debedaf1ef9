/*
 * Declares handlers for a timed response and for a failed request's client exception.
 */
package util.callback;

import util.client2.ClientException;
import util.http2.ResponseTypes;

public interface TimedCallback {

    void onTimed(ResponseTypes.TimedResponse response);

    void onRequest(ClientException e);
}
