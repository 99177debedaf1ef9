package util.message;

import app.auth.ServerException;
import util.http2.Certificate;

/**
 * IPMS message needs to be serialized. This interface describes content builder.
 */
public interface IpmsContentBuilder {

    Certificate buildIpmsContent() throws ServerException;
}
