package util.responseids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;

/**
 * Object identifiers that util.handshake.Handshake expects in the server's responses.
 */
public final class ResponseIds {

    /** The cipher of a response's encrypted content: AES-128 in CBC mode, as the requests use. */
    public static final ASN1ObjectIdentifier RESPONSE_ALGORITHM = NISTObjectIdentifiers.id_aes128_CBC;

    private ResponseIds() {
    }
}
