package util.client2;

import util.callback.CachedCallback;
import util.callback.ResponseCallback;
import util.callback.TimedCallback;
import util.http2.Certificate;
import util.http2.ResponseTypes.BaseResponse;
import util.http2.ResponseTypes.CachedResponse;
import util.http2.ResponseTypes.TimedResponse;

/**
 * Contains methods that communicates with the platform.
 */
public interface CryptoService {

    /**
     * Submits a request for {@code clearMessage}; the result is delivered to {@code listener}.
     *
     * @param clearMessage
     * @param serverPublicKeyId
     * @param sender
     * @param toId
     * @param listener
     */
    public void submitRequest(byte[] clearMessage, Certificate serverPublicKeyId, String sender, String toId, CachedCallback listener);

    /**
     * Fetches a result for {@code clearMessage}. The result is returned as a {@code CachedResponse}.
     *
     * @param clearMessage
     * @param serverPublicKeyId
     * @param sender
     * @param toId
     * @return
     */
    public CachedResponse fetchResult(byte[] clearMessage, Certificate serverPublicKeyId, String sender, String toId)
            throws ClientException;

    /**
     * Set a listener for the given {@code sender}.
     *
     * @param clearMessage
     * @param sender
     * @param listener
     */
    public void setListener(byte[] clearMessage, String sender, ResponseCallback listener);


    /**
     * Sends {@code clearMessage} with the given status id.
     *
     * @param clearMessage
     * @param statusId
     * @param hops
     * @param responseCallback
     */
    public void sendWithStatus(byte[] clearMessage, String statusId, int hops, TimedCallback responseCallback);

    /**
     * Get data for the given {@code forId}.
     */
    public BaseResponse getInfo(byte[] clearMessage, String forId) throws ClientException;

    /**
     * Get the status for the given {@code senderDeviceIdentifier}.
     */
    public TimedResponse getStatus(byte[] clearMessage, String senderDeviceIdentifier, int hops) throws ClientException;


}
