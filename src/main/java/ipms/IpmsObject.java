package ipms;

/**
 * Marker of the objects exchanged with the IPMS (OOB message) server.
 */
public interface IpmsObject {
}
