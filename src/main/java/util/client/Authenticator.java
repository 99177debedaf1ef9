package util.client;

import app.auth.ServerException;
import util.client2.IpmsClientFactory;

/**
 * Gives an authenticated client of the OOB server.
 */
public interface Authenticator {

    IpmsClientFactory authenticate() throws ServerException;

}
