package util.message;

import ipms.IpmsObject;
import app.auth.OobMessage;

/**
 * IPMS message bundle. This interface combines the interfaces that a message bundle
 * implements.
 */
public interface MessageBundle extends OobMessage, IpmsObject {
}
