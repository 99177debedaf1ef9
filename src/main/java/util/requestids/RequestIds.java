package util.requestids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Object identifiers of the requests that util.handshake.Handshake builds.
 */
public final class RequestIds {

    /** The algorithm named in a request's header: the HMAC with SHA-256 that seals the request. */
    public static final ASN1ObjectIdentifier REQUEST_ALGORITHM = PKCSObjectIdentifiers.id_hmacWithSHA256;

    private RequestIds() {
    }
}
