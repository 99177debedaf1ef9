package util.client2;

import java.util.List;

import util.callback.DataCallback;
import util.callback.ResultCallback;
import util.config.Registration;
import util.http2.ResponseTypes.BaseResponse;
import util.http2.ResponseTypes.DataResponse;

/**
 * Obtained from IpmsClientFactory.getClient; createRequest and decode return results directly,
 * while sendAsync and store report through callbacks.
 */
public interface SecureChannel {


    DataResponse createRequest(Registration.RegistrationMode encoding, byte[] clearMessage, byte[] serverPublicKeyId, List<String> channel) throws ClientException;

    /**
     * Process the payload of the given {@code clearMessage}.
     *
     * @param clearMessage the payload to be process
     * @return the result of the process
     */
    BaseResponse decode(byte[] clearMessage) throws ClientException;

    /**
     * Sends a message.
     *
     * @param clearMessage
     * @param listener the listener that will receive the result of the message request.
     */
    void sendAsync(Registration.RegistrationMode encoding, byte[] clearMessage, byte[] serverPublicKeyId, List<String> channel, DataCallback listener);
    void store(byte[] clearMessage, ResultCallback resultListener);
}
