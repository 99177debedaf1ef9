/*
 * Builds a client's encrypted, MAC-protected request to a server and checks and decrypts the
 * server's reply, with every message DER-encoded as ASN.1 through Bouncy Castle. createRandomState
 * makes the per-session random token and key material as a SessionKeys object. initiateSession
 * hands that object and the server's RSA key to createSession, which encrypts the data, MACs the
 * request and returns it tagged [0]. processResponse needs the same SessionKeys to run
 * parseResponse on a reply tagged [1]. MAC and content keys come from the session keys through
 * computeTagA and computeTagB, with direction byte 1 for the request and 2 for the response. Each
 * public call makes a new Handshake, so only static fields are shared between calls.
 */
package util.handshake;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.Arrays;
import util.crypto13.AesCipher;
import util.crypto13.ByteArrays;
import util.crypto13.ByteUtils;
import util.crypto13.CryptoException;
import util.protocol2.ErrorCode;
import util.protocol2.ProtocolException;
import util.protocol2.ServerResponse;
import util.protocol2.SessionResult;
import util.protocol2.Wipeable;
import util.requestids.RequestIds;
import util.responseids.ResponseIds;

public final class Handshake {
    /**
     * Wraps the session keys under the server's RSA key and builds the encrypted request body;
     * createSession is its only user.
     */
    private KeyExchange sessionBuilder = new KeyExchange();
    /**
     * Used by parseResponse to decrypt the response content with the key from computeTagB.
     */
    private AesCipher randomSource = AesCipher.getInstance();
    private static final ASN1ObjectIdentifier defaultParams;
    /**
     * A successful response's content encryption algorithm must equal this identifier exactly: the
     * response OID with no parameters.
     */
    private static final AlgorithmIdentifier expectedAlgorithm;
    private static final ASN1ObjectIdentifier defaultLabel;
    private static final ASN1ObjectIdentifier emptyLabel;
    private static final ASN1ObjectIdentifier algorithmOid;

    static {
        // initStatics runs first in the static block, so keyChars and seedValue are set before any
        // later code can call decryptString.
        initStatics();
        defaultParams = ResponseIds.RESPONSE_ALGORITHM;
        expectedAlgorithm = new AlgorithmIdentifier(defaultParams);
        defaultLabel = RequestIds.REQUEST_ALGORITHM;
        emptyLabel = new ASN1ObjectIdentifier("");
        // The content type that the EncryptedContentInfo of every successful response must carry,
        // checked in parseResponse.
        algorithmOid = emptyLabel.branch("3.1.1.2");
    }

    private Handshake() {}

    /**
     * Validates the key and arguments, then builds the request. The result is SEQUENCE{header,
     * RSA-wrapped keys, encrypted data, HMAC}, explicitly tagged [0] and returned DER-encoded
     * together with the session keys. keys must be the SessionKeys made by createRandomState, or
     * the cast below throws ClassCastException.
     */
    private SessionResult createSession(final PublicKey key,
                                        final String label,
                                        final byte[] data,
                                        final Wipeable keys) throws Throwable {

        if (key == null) {
            counter = (index + 31) % 128;
            throw new IllegalArgumentException(decryptString(22, (char) 0, 0).intern());
        }
        if (label == null) {
            throw new IllegalArgumentException(decryptString(29, (char) 0, 22).intern());
        }
        if (data == null) {
            throw new IllegalArgumentException(decryptString(24, (char) 34800, 51).intern());
        }
        if (!(key instanceof RSAPublicKey)) {
            throw new IllegalArgumentException(decryptString(21, (char) 0, 114).intern());
        }
        index = (counter + 19) % 128;
        if (((RSAPublicKey) key).getPublicExponent() == null) {
            index = (counter + 115) % 128;
            throw new IllegalArgumentException(decryptString(20, (char) 0, 75).intern());
        }
        if (((RSAPublicKey) key).getModulus() == null) {
            throw new IllegalArgumentException(decryptString(19, (char) 0, 95).intern());
        }
        // The server key must have a modulus of at least 2048 bits
        if (new BigInteger(((RSAPublicKey) key).getModulus().toByteArray()).bitLength() < 2048) {
            index = (counter + 75) % 128;
            throw new IllegalArgumentException(decryptString(20, (char) 0, 75).intern());
        }

        final SessionKeys sessionKeys = (SessionKeys) keys;
        // The counter is advanced before its bytes are read below, so the header, the encrypted
        // request and the MAC key all use the new value, and each request from one session carries
        // a different counter.
        sessionKeys.nextCounter();
        final ASN1TaggedObject envelope;

        try {
            final ASN1Integer
                    decodedKeys =
                    new ASN1Integer(sessionKeys.getPaddingLength());
            final DEROctetString token =
                    new DEROctetString(sessionKeys.getToken());
            final DEROctetString counter =
                    new DEROctetString(sessionKeys.getCounterBytes());
            final DEROctetString timestampBytes =
                    new DEROctetString(ByteBuffer.allocate(8)
                            .putLong(System.currentTimeMillis()).array());
            // The header is SEQUENCE{padding length, token, counter, 8-byte big-endian millisecond
            // timestamp, request AlgorithmIdentifier}. parseResponse expects the same padding
            // length back.
            final DERSequence to = buildMessage(
                    decodedKeys,
                    token,
                    counter,
                    timestampBytes,
                    new AlgorithmIdentifier(defaultLabel));


            final byte[] first = sessionKeys.recoverFirst();
            final byte[] second = sessionKeys.recoverSecond();
            final DERSequence RSAPublicKey =
                    sessionBuilder.encryptWithKey(key, first, second);
            final DERSequence encryptedData =
                    sessionBuilder.buildEncryptedRequest(sessionKeys.getToken(),
                            sessionKeys.getCounterBytes(),
                            first,
                            second,
                            data,
                            label);

            // At this point we clear the first key to prevent accidental re-use
            ByteArrays.fill(first);


            // The MAC key must be derived before the second key is wiped on the next lines.
            // Direction byte 1 marks a request; the response uses 2, so the same session yields
            // different request and response MAC keys.
            final byte[]
                    tagBaReq =
                    computeTagA(sessionKeys.getCounterBytes(),
                            sessionKeys.getToken(),
                            (byte) 1,
                            second);
            final byte[] hmac;

            // At this point we clear the second key from memory
            ByteArrays.fill(second);

            // The HMAC covers the DER encodings of the header and then the encrypted data, in that
            // order. parseResponse's check follows the same pattern over the response header and
            // payload.
            hmac = hmacOfParts(tagBaReq,
                    decryptString(10, (char) 33412, 135)
                            .intern(),
                    to,
                    encryptedData);
            final DERSequence
                    bytes =
                    buildMessage(to, RSAPublicKey,
                            encryptedData,
                            new DEROctetString(hmac));
            envelope = makeEnvelope(0, bytes);
        } catch (final Exception everything) {
            throw new ProtocolException(decryptString(36, (char) 0, 145).intern(),
                    everything);
        }

        counter = (index + 77) % 128;
        return new DefaultSessionResult(sessionKeys,
                extractBytes(envelope));
    }

    /**
     * Encodes with the encoding named by decryptString. An IOException becomes ProtocolException
     * without the cause attached.
     */
    private byte[] extractBytes(final ASN1Object element) throws ProtocolException {
        try {
            return element.getEncoded(decryptString(3, (char) 0, 181).intern());
        } catch (final IOException ioe) {
            throw new ProtocolException(decryptString(26, (char) 0, 184).intern());
        }
    }

    /**
     * Uses explicit tagging, so the content keeps its own tag inside the context tag numbered by
     * version: 0 for requests here, while parseResponse requires 1.
     */
    private ASN1TaggedObject makeEnvelope(final int version, final ASN1Encodable content) throws IOException {
        return new DERTaggedObject(true,
                version,
                content);
    }

    @SuppressWarnings("unchecked")
    private <T extends ASN1Encodable> T getFirstElement(final ASN1Sequence seq) {
        return (T) seq.getObjectAt(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends ASN1Encodable> T getSecondElement(final ASN1Sequence seq) {
        return (T) seq.getObjectAt(1);
    }

    @SuppressWarnings("unchecked")
    private <T extends ASN1Encodable> T getThirdElement(final ASN1Sequence seq) {
        return (T) seq.getObjectAt(2);
    }

    @SuppressWarnings("unchecked")
    private <T extends ASN1Encodable> T getPayload(final ASN1TaggedObject element) {
        return (T) element.getExplicitBaseObject();
    }

    /**
     * Builds [2, requestOrResponse, 0, token, counter], encrypts it with keyBytes and keeps the
     * first 16 bytes as the tag. For example, a 4-byte token and a 4-byte counter give an 11-byte
     * input. The encrypted output must be at least 16 bytes or arraycopy throws. The lead byte 2
     * keeps these tags apart from computeTagB's for the same inputs.
     */
    private byte[] computeTagA(final byte[] counter, final byte[] token, final byte requestOrResponse, final byte[] keyBytes) {
        final byte[] dataToEncrypt = new byte[counter.length + 3 + token.length];
        dataToEncrypt[0] = 2;
        dataToEncrypt[1] = requestOrResponse;
        dataToEncrypt[2] = 0;
        System.arraycopy(token, 0, dataToEncrypt, 3, token.length);
        System.arraycopy(counter, 0, dataToEncrypt, token.length + 3, counter.length);
        final byte[] encrypted = ByteUtils.encrypt(keyBytes, dataToEncrypt);
        final byte[] tag = new byte[16];
        System.arraycopy(encrypted, 0, tag, 0, 16);
        return tag;
    }

    /**
     * Each part is DER-encoded separately and the encodings are fed to the MAC in argument order,
     * so swapping parts changes the result.
     */
    private byte[] hmacOfParts(final byte[] key, final String algorithm, final ASN1Object... parts) throws ProtocolException {
        final byte[][] dataBytes = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            dataBytes[i] = extractBytes(parts[i]);
        }
        return computeHmac(key, algorithm, dataBytes);
    }

    /**
     * The same algorithm name selects the Mac and labels the key. A missing algorithm or a
     * rejected key becomes ProtocolException without the cause. The data arrays are processed in
     * order, as if concatenated.
     */
    private byte[] computeHmac(final byte[] key, final String algorithm, final byte[]... data) throws ProtocolException {
        final Mac hmac;
        try {
            hmac = Mac.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException nsae) {
            throw new ProtocolException(decryptString(23, (char) 24446, 210).intern());
        }
        final SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
        try {
            hmac.init(signingKey);
        } catch (final InvalidKeyException ike) {
            throw new ProtocolException(decryptString(15, (char) 0, 233).intern());
        }
        for (final byte[] datum : data) {
            hmac.update(datum);
        }
        return hmac.doFinal();
    }

    /**
     * Same layout and truncation as computeTagA but with lead byte 1. parseResponse uses it to
     * derive the response content decryption key from the first session key.
     */
    private byte[] computeTagB(final byte[] counter, final byte[] token, final byte requestOrResponse, final byte[] keyBytes) {
        final byte[] dataToEncrypt = new byte[counter.length + 3 + token.length];
        dataToEncrypt[0] = 1;
        dataToEncrypt[1] = requestOrResponse;
        dataToEncrypt[2] = 0;
        System.arraycopy(token, 0, dataToEncrypt, 3, token.length);
        System.arraycopy(counter, 0, dataToEncrypt, token.length + 3, counter.length);
        final byte[] encrypted = ByteUtils.encrypt(keyBytes, dataToEncrypt);
        final byte[] tag = new byte[16];
        System.arraycopy(encrypted, 0, tag, 0, 16);
        // We clear the encrypted data in memory as it is no longer needed
        ByteArrays.fill(encrypted);
        return tag;
    }

    /**
     * Elements keep the given order in the SEQUENCE. The MAC and parseResponse's positional
     * getters depend on that order.
     */
    private DERSequence buildMessage(final ASN1Encodable... elements) {
        return new DERSequence(elements);
    }

    /**
     * Expects [1] explicit SEQUENCE{header SEQUENCE{padding length, 4-byte octets, status}, tagged
     * payload, tagged MAC octets}. A nonzero status returns early. Otherwise the MAC is verified
     * before anything in the payload is trusted, and the decrypted secret is returned. keys must
     * be the SessionKeys used for the matching request.
     */
    private ServerResponse parseResponse(final byte[] source, final Wipeable keys) throws Throwable {

        if (keys == null) {
            throw new IllegalArgumentException(decryptString(26, (char) 0, 248).intern());
        }
        if (source == null) {
            throw new IllegalArgumentException(decryptString(32, (char) 10723, 274).intern());
        }

        final ASN1InputStream reader = new ASN1InputStream(source);
        try {
            final SessionKeys sessionKeys = (SessionKeys) keys;
            // Only the first object in source is read. Input that is not a tagged object fails the
            // cast with ClassCastException, which the catch clauses below do not convert.
            final ASN1TaggedObject envelope = (ASN1TaggedObject) reader.readObject();
            // readObject returns null when the input holds no object, for example for an empty
            // array.
            if (envelope == null) {
                index = (counter + 91) % 128;
                throw new ProtocolException(decryptString(20, (char) 0, 306).intern());
            }

            if (envelope.getTagNo() != 1) {
                throw new ProtocolException(
                        decryptString(22, (char) 0, 326).intern() + envelope.getTagNo());
            }

            final ASN1Sequence content = decodeBody(envelope);
            final ASN1Sequence
                    encrypted1 = getFirstElement(content);

            final ASN1Integer paddingLength = getFirstElement(encrypted1);

            // The padding length must echo the value this session sent in its request header.
            if (paddingLength.getValue().intValue() != sessionKeys.getPaddingLength()) {
                throw new ProtocolException(decryptString(30, (char) 41671, 348).intern() + paddingLength);
            }

            final ASN1OctetString tagBaRsp = getSecondElement(encrypted1);
            if (tagBaRsp.getOctets().length != 4)
                throw new ProtocolException(decryptString(32, (char) 0, 378).intern() + tagBaRsp.getOctets().length);

            final ASN1Integer status = getThirdElement(encrypted1);
            int status1 = status.getValue().intValue();

            // A non-zero status is returned without any payload
            if (status1 != 0) {
                index = (counter + 11) % 128;
                index = (counter + 81) % 128;
                return new DefaultServerResponse(toErrorCode(status.getValue().intValue()), null, null);
            }

            final ASN1TaggedObject opc = getSecondElement(content);
            final ASN1Sequence pb = getPayload(opc);
            final ASN1OctetString k2 = getPayload((ASN1TaggedObject) getThirdElement(content));

            final byte[] sessionKey2 = sessionKeys.recoverSecond();
            // Key for the response HMAC
            final byte[] hmacInput = computeTagA(sessionKeys.getCounterBytes(), sessionKeys.getToken(), (byte) 2, sessionKey2);
            // Wipe the key once it has been used
            ByteArrays.fill(sessionKey2);

            // The MAC covers the header and the whole tagged payload, tag included, so re-tagging
            // the payload also fails the check.
            final byte[]
                    hmac =
                    hmacOfParts(hmacInput, decryptString(10, (char) 33412, 135).intern(), encrypted1, opc);

            // The constant-time comparison takes the same time however many leading bytes match.
            // Differing lengths simply compare unequal.
            if (!Arrays.constantTimeAreEqual(hmac,
                    k2.getOctets())) {
                index = (counter + 81) % 128;
                throw new ProtocolException(decryptString(13, (char) 0, 410).intern());
            }

            final ASN1UTF8String info = getFirstElement(pb);
            // The payload is SEQUENCE{UTF8 info text, EncryptedContentInfo}. Only the second
            // element is encrypted.
            final EncryptedContentInfo x = EncryptedContentInfo.getInstance(getSecondElement(pb));

            final AlgorithmIdentifier xp = x.getContentEncryptionAlgorithm();
            // Check algorithm matches.
            if (xp == null || !xp.equals(expectedAlgorithm)) {
                throw new ProtocolException(
                        String.format("Invalid algorithm identifier - expected %s, actual %s",
                                expectedAlgorithm,
                                xp));
            }

            if (!x.getContentType().equals(algorithmOid)) {
                throw new ProtocolException(
                        decryptString(42, (char) 42269, 423).intern() + x.getContentType());
            }

            final ASN1OctetString par = x.getEncryptedContent();
            // Sixteen zero bytes passed along to the decryption
            final byte[] data = new byte[16];

            // The first session key is needed only to derive the content key, so it is wiped as
            // soon as computeTagB returns.
            final byte[] keySecret = sessionKeys.recoverFirst();
            final byte[]
                    tagMaRsp =
                    computeTagB(sessionKeys.getCounterBytes(), sessionKeys.getToken(), (byte) 2, keySecret);
            ByteArrays.fill(keySecret);

            // The decrypted content must itself be a DER OCTET STRING; its octets are the returned
            // secret. A different type fails the cast below with ClassCastException.
            final byte[] encryptedHmacSecret = randomSource.decrypt(tagMaRsp, par.getOctets(), data);

            final ASN1InputStream d = new ASN1InputStream(encryptedHmacSecret);
            final byte[] hmacSecret = ((ASN1OctetString) d.readObject()).getOctets();
            // At this point we are finished with d so it can be discarded
            d.close();
            counter = (index + 111) % 128;
            // status is 0 on this path, so the code is always NO_ERROR here.
            return new DefaultServerResponse(toErrorCode(status.getValue()
                    .intValue()), info.getString(), hmacSecret);
        } catch (final IOException ioe) {
            throw new ProtocolException(decryptString(24, (char) 0, 465).intern(), ioe);
        } catch (final CryptoException ce) {
            throw new ProtocolException(decryptString(28, (char) 0, 489).intern(), ce);
        } catch (final InvalidKeyException ike) {
            throw new ProtocolException(decryptString(32, (char) 3490, 517).intern(), ike);
        } catch (final NoSuchAlgorithmException e) {
            throw new ProtocolException(decryptString(21, (char) 15171, 549).intern(), e);
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (final IOException ioe) {
                    // We did the best we could, nothing more to do here
                }
            }
        }
    }

    /**
     * Maps server status numbers to ErrorCode. Any number not listed, for example 15 or a negative
     * value, falls back to SERVER_ERROR, the same as 20.
     */
    private ErrorCode toErrorCode(final int input) {
        ErrorCode errorCode = ErrorCode.SERVER_ERROR;

        switch (input) {
            case 0:
                errorCode = ErrorCode.NO_ERROR;
                break;
            case 10:
                errorCode = ErrorCode.INVALID_REQUEST;
                break;
            case 11:
                errorCode = ErrorCode.UNSUPPORTED_VERSION;
                break;
            case 12:
                errorCode = ErrorCode.INVALID_PUBLIC_KEY;
                break;
            case 13:
                errorCode = ErrorCode.INVALID_SESSION_IDENTIFIER;
                break;
            case 14:
                errorCode = ErrorCode.INVALID_TIMESTAMP;
                break;
            case 20:
                errorCode = ErrorCode.SERVER_ERROR;
                break;
        }

        return errorCode;
    }

    /**
     * Unwraps the explicit tag and requires the inner object to be a SEQUENCE.
     */
    private ASN1Sequence decodeBody(final ASN1TaggedObject envelope) throws IOException {
        return ASN1Sequence.getInstance(
                envelope
                        .getExplicitBaseObject());
    }

    /**
     * Builds the encoded request for the server.
     *
     * @param keys       Session state as created by createRandomState()
     * @param serverCert The server's RSA public key
     * @param label      The label passed on to the request encryption
     * @param data       The data to encrypt and send to the server
     * @return The session keys together with the encoded request
     * @throws Throwable If the arguments are invalid or an error occurs during crypto processing.
     */
    public static SessionResult initiateSession(final Wipeable keys,
                                                final PublicKey serverCert,
                                                final String label,
                                                final byte[] data) throws Throwable {
        // A fresh instance per call keeps sessionBuilder and randomSource per request; all session
        // state travels in keys.
        return new Handshake().createSession(serverCert, label, data, keys);
    }

    /**
     * Processes the server's response to a request built by initiateSession.
     *
     * @param responseData contains the data from the server
     * @param keys         the keys to decrypt the session
     * @return a ServerResponse object containing any messages from the server
     * @throws Throwable If the arguments are invalid or the response cannot be decoded
     */
    public static ServerResponse processResponse(final byte[] responseData,
                                                 final Wipeable keys) throws Throwable {
        // Must receive the same keys object that initiateSession used, because the counter, token,
        // padding length and keys all have to match the request.
        return new Handshake().parseResponse(responseData, keys);
    }

    /**
     * @return Fresh session state filled with random token and key material
     */
    public static Wipeable createRandomState() throws Throwable {
        SecureRandom sr;
        try {
            sr = SecureRandom.getInstance(decryptString(8, (char) 58689, 570).intern());
        } catch (final java.security.NoSuchAlgorithmException nsae) {
            throw new ProtocolException(decryptString(21, (char) 15171, 549).intern());
        }
        counter = (index + 121) % 128;

        final byte[] token = new byte[4];
        final byte[] enc = new byte[16];
        final byte[] signing = new byte[16];
        final byte[] tokenBytes = new byte[16];
        final byte[] ephemeralrandom = new byte[16];
        counter = (index + 25) % 128;
        try {
            // Each reflective call fills one buffer from sr. An exception inside the invoked
            // method arrives wrapped in InvocationTargetException, and getCause rethrows the
            // original.
            Class.forName(decryptString(26, (char) 0, 578).intern()).getMethod(decryptString(9, (char) 0, 604).intern(), byte[].class).invoke(sr, new Object[]{token});
        } catch (Throwable t) {
            throw t.getCause();
        }
        try {
            Class.forName(decryptString(26, (char) 0, 578).intern()).getMethod(decryptString(9, (char) 0, 604).intern(), byte[].class).invoke(sr, new Object[]{enc});
        } catch (Throwable t) {
            throw t.getCause();
        }
        counter = (index + 45) % 128;
        try {
            Class.forName(decryptString(26, (char) 0, 578).intern()).getMethod(decryptString(9, (char) 0, 604).intern(), byte[].class).invoke(sr, new Object[]{signing});
        } catch (Throwable t) {
            throw t.getCause();
        }
        counter = (index + 87) % 128;
        try {
            Class.forName(decryptString(26, (char) 0, 578).intern()).getMethod(decryptString(9, (char) 0, 604).intern(), byte[].class).invoke(sr, new Object[]{tokenBytes});
        } catch (Throwable t) {
            throw t.getCause();
        }
        counter = (index + 49) % 128;
        try {
            Class.forName(decryptString(26, (char) 0, 578).intern()).getMethod(decryptString(9, (char) 0, 604).intern(), byte[].class).invoke(sr, new Object[]{ephemeralrandom});
        } catch (Throwable t) {
            throw t.getCause();
        }

        // The buffers are passed in the order enc, signing, tokenBytes, ephemeralrandom.
        // SessionKeys is the type that createSession and parseResponse cast keys back to.
        final SessionKeys sessionKeys = new SessionKeys(1, token);
        sessionKeys.initialize(enc, signing, tokenBytes, ephemeralrandom);
        // Discard local versions
        ByteArrays.fill(enc);
        ByteArrays.fill(signing);
        ByteArrays.fill(tokenBytes);
        ByteArrays.fill(ephemeralrandom);
        return sessionKeys;
    }
    /**
     * These fields are declared after the static block, so their initializers run after
     * initStatics. They are static and therefore shared by all Handshake instances and threads.
     */
    private static int counter = 0;
    private static int index = 1;


    // Decodes a string stored in keyChars starting at the given offset
    private static String decryptString(int length, char xorKey, int offset) {
        char[] chars = new char[length];
        counter = (index + 1) % 128;
        for (int pos = 0; pos < length; pos++) {
            chars[pos] = (char) (keyChars[offset + pos] ^ pos * seedValue ^ xorKey);
            index = (counter + 101) % 128;
        }
        return new String(chars);
    }

    /**
     * keyChars and seedValue have no initializers, so the values that initStatics assigns during
     * the earlier static block stay in place. Adding an initializer to either declaration would
     * overwrite them.
     */
    private static char[] keyChars;

    private static long seedValue;

    /**
     * Only the static block calls this. Calling it again just reassigns the same values.
     */
    static void initStatics() {
        seedValue = -8701457637478824051L;
        keyChars = new char[]{};
    }

}
