/*
 * Registration turns each notification profile of the request into a key string, authenticates
 * through the Authenticator and sends one request in registration-code mode. That request carries
 * the name as UTF-8 bytes, the request data and the profile keys. The outcome is wrapped in a
 * Result, which holds either the response status with its parsed client id or the server error.
 * The listener overload runs the same synchronous call on a new thread.
 */
package util.client;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import app.auth.ClientToken;
import app.auth.NotificationProfile;
import app.auth.OobListener;
import app.auth.OobRegistrationManager;
import app.auth.RegistrationRequest;
import app.auth.ServerException;
import util.client2.ClientException;
import util.config.Registration.RegistrationMode;
import util.dispatch.ThreadBoundSender;
import util.error.PendingMessageException;
import util.http2.ResponseTypes.BaseResponse;
import util.http2.ResponseTypes.DataResponse;
import util.notification.PushResponse;

/**
 * Registers a user with the OOB server over an authenticated connection.
 */
public class Registrar implements OobRegistrationManager {

    /**
     * A call to authenticate is made for every registration, so each request gets its client from
     * this object at call time.
     */
    private final Authenticator connection;

    public Registrar(Authenticator connection) {
        this.connection = connection;
    }

    /**
     * ServerException and ClientException are both turned into a Result instead of being thrown,
     * so callers read failures from the returned token. Other runtime exceptions still propagate.
     */
    @Override
    public ClientToken register(RegistrationRequest request) {
        try {
            List<String> profiles = new ArrayList<String>();
            for (NotificationProfile profile : request.getProfiles()) {
                profiles.add(ThreadBoundSender.buildKey(profile));
            }
            // The mode is always REG_CODE, whatever the request holds; the name is encoded as
            // UTF-8 before sending.
            DataResponse response = connection.authenticate().getClient().createRequest(
                    RegistrationMode.REG_CODE,
                    request.getName().getBytes(Charset.forName("UTF-8")),
                    request.getData().toByteArray(),
                    profiles);
            return new Result(response);
        } catch (ServerException ex) {
            return new Result(ex);
        } catch (ClientException ex) {
            // A ClientException is rebuilt as a ServerException with the same cause and message,
            // so both failure kinds reach callers as one type.
            return new Result(new ServerException(ex.getCause(), ex.getMessage()));
        }
    }

    /**
     * Each call starts its own thread, and the listener is invoked on that thread, not the
     * caller's. If register throws, the listener is not called.
     */
    @Override
    public void register(final RegistrationRequest request, final OobListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onToken(register(request));
            }
        }).start();
    }

    /**
     * The outcome of a registration: the status of the response and the client id it carries.
     */
    static class Result extends PendingMessageException implements ClientToken {

        private final String clientId;

        /**
         * The client id is null when the response has no body or when the parsed body has no
         * client id bytes.
         */
        Result(DataResponse response) {
            super((BaseResponse) response, null, null);
            byte[] id = response.body == null ? null : PushResponse.parse(response.body).getClientIdBytes();
            this.clientId = id == null ? null : new String(id, Charset.forName("UTF-8"));
        }

        /**
         * A failed registration carries the error but never a client id.
         */
        Result(ServerException ex) {
            super(ex);
            this.clientId = null;
        }

        @Override
        public String getClientId() {
            return clientId;
        }
    }
}
