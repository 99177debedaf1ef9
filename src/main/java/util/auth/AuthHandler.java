/*
 * Builds and sends an authentication request: an AUTHENTICATE envelope carries the client data,
 * optional filtered headers and a JSON push message signed by the context's session, and
 * IpmsRequestHandler executes it. The public authenticate method only delegates to the private
 * sender. A static initializer sets four key chars that decodeString passes to CharMixer while the
 * message is built.
 */
package util.auth;

import util.cipher.CharMixer;
import util.client2.ClientException;
import util.codec6.Log2;
import util.config.ClientConfig;
import util.http2.HeaderStore;
import util.http2.ResponseTypes;
import util.notification.PushMessage;

public final class AuthHandler implements Authenticator {

	/**
	 * Passed to each envelope and supplies the base URL put into the message.
	 */
	private ClientConfig connection;
	/**
	 * Filters headers, signs client data through its session and executes requests.
	 */
	private ClientFactory context;


	 public AuthHandler (ClientConfig connection, ClientFactory context) {
		this.connection = connection;
		this.context    = context;
	}

    private ResponseTypes.BaseResponse sendAuthentication(byte[] clientData, HeaderStore headerStore) throws ClientException {
        Log2.log("IPMSAuthenticate", "Authenticating");

        Envelope envelope = new Envelope(MessageType.AUTHENTICATE, connection, clientData);
        // With null headers none are set; otherwise only headers the context does not exclude are
        // kept.
        if (headerStore != null) {
            offset = (counter + 117) % 128;
            envelope.setHeaders(context.filterExcludedHeaders(headerStore.getHeaders()));
        }

        PushMessage responseEntity = new PushMessage(
            ClientFactory.getAuthMode(), MessageType.AUTHENTICATE.getCode(),
            decodeString("").intern(),
            connection.getBaseUrl(), envelope.refreshTimestamp()
        );


        // The signature is set before toJson, so the serialized body includes it.
        responseEntity.setClientAuth(clientData, context.getSession().sign(clientData));
        envelope.setData(responseEntity.toJson());

        // The cast expects a BaseResponse; any other result type throws ClassCastException.
        return (ResponseTypes.BaseResponse) IpmsRequestHandler.execute(context, envelope);
    }


    @Override
    public ResponseTypes.BaseResponse authenticate(byte[] clientData, HeaderStore headerStore) throws ClientException {
        return sendAuthentication(clientData, headerStore);
    }

    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        initKeys();
    }

    // Rolling counters; they take no part in the decoded result.
    private static int counter = 0;
    private static int offset = 1;

    static void initKeys() {
        keyD = '\u1e0b';
        keyB = '\uc713';
        keyC = '\u0ac4';
        keyA = '\u11ab';
    }

    // Decodes the text two chars at a time; the first decoded char holds the length of the result.
    private static String decodeString(String cipherText) {
        char[] cipher = cipherText.toCharArray();
        int mark = offset + 17;
        counter = mark % 128;
        if (mark % 2 == 0) {
            counter = (offset + 31) % 128;
        }

        char[] output = new char[cipher.length];
        char[] a = new char[2];
        // Reads two chars per step, so the input length must be even.
        for (int i = 0; i < cipher.length; i += 2) {
            a[0] = cipher[i];
            a[1] = cipher[i + 1];

            CharMixer.mix(a, keyC, keyD, keyB, keyA);
            output[i] = a[0];
            output[i + 1] = a[1];

            counter = (offset + 41) % 128;
        }

        // The first decoded char gives the result length; for example, 5 takes output[1] through
        // output[5].
        char len = output[0];
        return new String(output, 1, len);
    }

}
