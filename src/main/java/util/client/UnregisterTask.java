/*
 * Unregistering encodes the stored client id as UTF-8, authenticates and passes the bytes to the
 * client's decode call. The result, or any server or client failure rebuilt as a ServerException,
 * is wrapped in a ProtocolException and returned. The listener overload does the same on a new
 * thread and hands the outcome to the listener there. clientId must not be null.
 */
package util.client;

import java.nio.charset.Charset;

import app.auth.OobConstants;
import app.auth.ServerException;
import app.auth.TokenListener;
import app.auth.Unregisterable;
import util.client2.ClientException;
import util.error.ProtocolException;

/**
 * Unregisters one client id from the OOB server over an authenticated connection.
 */
public class UnregisterTask implements Unregisterable {

    private final Authenticator connection;
    private final String clientId;

    public UnregisterTask(Authenticator connection, String clientId) {
        this.connection = connection;
        this.clientId = clientId;
    }

    @Override
    public OobConstants unregister() {
        try {
            return new ProtocolException(connection.authenticate().getClient()
                    .decode(clientId.getBytes(Charset.forName("UTF-8"))));
        } catch (ServerException ex) {
            return new ProtocolException(ex);
        } catch (ClientException ex) {
            // A ClientException becomes a ServerException with the same cause and message, so
            // callers see one error type.
            return new ProtocolException(new ServerException(ex.getCause(), ex.getMessage()));
        }
    }

    @Override
    public void unregister(final TokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(unregister());
            }
        }).start();
    }
}
