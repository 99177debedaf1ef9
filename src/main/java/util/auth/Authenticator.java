/*
 * Contract for authentication: takes client data and optional headers, returns a response or
 * throws ClientException.
 */
package util.auth;

import util.client2.ClientException;
import util.http2.HeaderStore;
import util.http2.ResponseTypes;

public interface Authenticator {
    ResponseTypes.BaseResponse authenticate(byte[] clientData, HeaderStore stackedHeaders) throws ClientException;
}
