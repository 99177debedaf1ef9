package util.auth;

import util.client2.ClientException;
import util.config.ClientConfig;
import util.http.HttpException;
import util.http.HttpRequester;
import util.http.HttpResult;
import util.http2.ResponseTypes;
import util.notification.InboxMessage;
import util.notification.PushResponse;
import util.protocol2.Crypto;
import util.protocol2.ErrorCode;
import util.protocol2.ServerResponse;
import util.protocol2.SessionResult;
import util.protocol2.Wipeable;

/**
 * Sends an envelope to the IPMS server: its data is sealed for the server's public key, posted to
 * the envelope's URL, the answer opened with the same session secret and read as the response type
 * of the envelope's message. A registration keeps the session credentials it returns.
 */
final class IpmsRequestHandler {

    private IpmsRequestHandler() {
    }

    static ResponseTypes.BaseResponse execute(ClientFactory context, Envelope envelope) throws ClientException {
        ClientConfig config = envelope.getClient();
        Wipeable secret = null;
        byte[] payload;
        try {
            secret = Crypto.createSecret();
            SessionResult request = Crypto.exchangeKey(secret, config.getPublicKey(), config.getClientId(), envelope.getData());
            HttpRequester requester = new HttpRequester(context.getConfig(), context.getTrustManager());
            requester.setTrustedHosts(context.getSupportedItems());
            HttpResult result = requester.execute(envelope.getClientName(), null, request.getData(), "POST",
                    envelope.getHeaders(), context.getClientVersion());
            if (result.getStatus() < 200 || result.getStatus() >= 300 || result.getBody() == null) {
                throw new ClientException("HTTP error " + result.getStatus() + ": %s", result.getMessage());
            }
            ServerResponse response = Crypto.openSession(result.getBody(), secret);
            if (response.getStatus() != ErrorCode.NO_ERROR) {
                throw new ClientException("Server refused the request: %s", response.getStatus());
            }
            payload = response.getPayload();
        } catch (ClientException e) {
            throw e;
        } catch (HttpException e) {
            throw new ClientException(e, "%s", e.getMessage());
        } catch (Throwable t) {
            throw new ClientException(t, "IPMS request failed");
        } finally {
            if (secret != null) {
                secret.wipe();
            }
        }
        return toResponse(context, envelope, payload);
    }

    // Status code and description, and the format status code and description, head every response.
    private static ResponseTypes.BaseResponse toResponse(ClientFactory context, Envelope envelope, byte[] payload) throws ClientException {
        PushResponse push = PushResponse.parse(payload);
        ResponseTypes.ResponseBuilder builder = new ResponseTypes.ResponseBuilder(push.getStatusCode(),
                push.getStatusDescription(), push.getFormatStatusCode(), push.getFormatStatusDescription());
        builder.setSecure(push.isMessagesPending());
        switch (envelope.getType()) {
            case REGISTER:
                if (push.getStatusCode() == 0 && push.getClientIdBytes() != null) {
                    context.getSession().store(push.getClientIdBytes(), push.getSessionCredentialsBytes());
                }
                return builder.setBody(payload).buildDataResponse();
            case GET_NOTIFICATION_PROFILE:
                return builder.setTrailers(push.getNotificationProfiles()).buildHeadersResponse();
            case GET_MESSAGE:
                return builder.setHandshake(toHandshake(push.getNextMessageContent(), push)).buildTimedResponse();
            case POST_MESSAGE:
                return builder.setPeerHandshake(toHandshake(push.getNextMessageContent(), push)).buildCachedResponse();
            default:
                return builder.buildBaseResponse();
        }
    }

    // A message rides in a Handshake: id, provider, expiry, read-notification flag and content.
    private static ResponseTypes.Handshake toHandshake(InboxMessage message, PushResponse push) {
        if (message == null) {
            return null;
        }
        return new ResponseTypes.Handshake(message.messageId, message.providerId, message.utcMessageExpireDate,
                message.readNotificationRequested, push.getMessageContent());
    }
}
