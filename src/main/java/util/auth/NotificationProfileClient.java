package util.auth;

import java.util.List;
import util.callback.ErrorCallback;
import util.callback.HeadersCallback;
import util.cipher.CharCipher;
import util.client2.ClientException;
import util.client2.RecordStore;
import util.codec6.Codec;
import util.codec6.Log2;
import util.config.ClientConfig;
import util.http2.HeaderStore;
import util.http2.ResponseTypes;
import util.notification.PushMessage;

public final class NotificationProfileClient implements RecordStore {

	private ClientConfig connection;
	private ClientFactory context;


	public NotificationProfileClient (ClientConfig connection, ClientFactory context) {
		this.connection = connection;
		this.context    = context;
	}

    private ResponseTypes.HeadersResponse fetchNotificationProfile(byte[] clientData, HeaderStore headers)
            throws ClientException {
        Log2.log("IPMSNotificationProfile", "User is sending a Get Notification Profile request");

        if (Codec.isEmpty(clientData)) {
            throw new IllegalArgumentException("Either one of your parameters are null or empty.");
        }

        context.checkNotDestroyed();
        context.checkRegistered(clientData);

        Envelope envelope = new Envelope(MessageType.GET_NOTIFICATION_PROFILE, connection, clientData);

        if (headers != null) {
            envelope.setHeaders(context.filterExcludedHeaders(headers.getHeaders()));
        }

        signRequest(clientData, envelope);

        ResponseTypes.HeadersResponse response =
            (ResponseTypes.HeadersResponse) IpmsRequestHandler.execute(context, envelope);

        if (context.handleUnauthorized(response, clientData, headers)) {
            signRequest(clientData, envelope);
            response =
                (ResponseTypes.HeadersResponse) IpmsRequestHandler.execute(context, envelope);
        }

        return response;
    }


    @Override
    public ResponseTypes.HeadersResponse fetchRecord(byte[] clientData)
            throws ClientException {
        return fetchNotificationProfile(clientData, null);
    }


    private void signRequest(byte[] clientData, Envelope envelope) throws ClientException {
        PushMessage entity = new PushMessage(
            ClientFactory.getAuthMode(), MessageType.GET_NOTIFICATION_PROFILE.getCode(),
            decodeString("", 5, (byte) 104).intern(), connection.getBaseUrl(),
            envelope.refreshTimestamp()
        );
        entity.setClientAuth(clientData, context.getSession().sign(clientData));
        envelope.setData(entity.toJson());
    }

    private ResponseTypes.BaseResponse updateNotificationProfile(byte[] clientData, List<String> rules, HeaderStore headers)
            throws ClientException {
        Log2.log("IPMSNotificationProfile", "User is sending an Update Notification Profile request");

        if (Codec.isEmpty(clientData)) {
            throw new IllegalArgumentException("Either one of your parameters are null or empty.");
        }

        context.checkNotDestroyed();
        context.checkRegistered(clientData);

        Envelope envelope =
            new Envelope(MessageType.UPDATE_NOTIFICATION_PROFILE, connection, clientData);

        if (headers != null) {
            envelope.setHeaders(context.filterExcludedHeaders(headers.getHeaders()));
        }

        signUpdateRequest(clientData, envelope, rules);

        ResponseTypes.BaseResponse response =
            (ResponseTypes.BaseResponse) IpmsRequestHandler.execute(context, envelope);

        if (context.handleUnauthorized(response, clientData, headers)) {
            signUpdateRequest(clientData, envelope, rules);
            response =
                (ResponseTypes.BaseResponse) IpmsRequestHandler.execute(context, envelope);
        }

        return response;
    }


    private void signUpdateRequest(byte[] clientData, Envelope envelope, List<String> rules)
            throws ClientException {
        PushMessage entity = new PushMessage(
            ClientFactory.getAuthMode(),
            MessageType.UPDATE_NOTIFICATION_PROFILE.getCode(),
            decodeString("", 5, (byte) 104).intern(), connection.getBaseUrl(),
            envelope.refreshTimestamp()
        );
        entity.setClientAuth(clientData, context.getSession().sign(clientData));
        entity.setNotificationProfiles(rules);
        envelope.setData(entity.toJson());
    }

    @Override
    public ResponseTypes.BaseResponse queryItems(byte[] clientData, List<String> rules)
            throws ClientException {
        return updateNotificationProfile(clientData, rules, (HeaderStore) null);
    }

    private static char keyChar;
    private static char[] keyTable;

    static {
        initKeys();
    }

    // Rolling counters; they take no part in the decoded result.
    private static int counter = 0;
    private static int offset = 1;

    static void initKeys() {
        keyChar = '\u0003';
        keyTable = new char[]{};
    }

    // Decodes the text pair by pair: equal pairs are shifted back, other pairs are looked up in the key table.
    private static String decodeString(String cipherText, int length, byte shift) {
        char[] cipher = cipherText != null ? cipherText.toCharArray() : null;
        char[] table = keyTable;
        char keyPunchStart = keyChar;
        char[] buffer = new char[length];

        if (length % 2 != 0) {
            length--;
            buffer[length] = (char) (cipher[length] - shift);
        }

        if (length > 1) {
            offset = (counter + 1) % 128;

            for (int i = 0; i < length; i += 2) {
                char first = cipher[i];
                char second = cipher[i + 1];

                if (first == second) {
                    buffer[i] = (char) (first - shift);
                    buffer[i + 1] = (char) (second - shift);
                    counter = (offset + 67) % 128;
                    continue;
                }

                int r1 = CharCipher.rowOf(first, keyPunchStart);
                int c1r = CharCipher.colOf(first, keyPunchStart);
                int r2 = CharCipher.rowOf(second, keyPunchStart);
                int c2r = CharCipher.colOf(second, keyPunchStart);

                if (c1r == c2r) {
                    offset = (counter + 97) % 128;
                    int shiftedR1 = CharCipher.keyOffset(r1, keyPunchStart);
                    int shiftedR2 = CharCipher.keyOffset(r2, keyPunchStart);
                    int index1 = CharCipher.combine(shiftedR1, c1r, keyPunchStart);
                    int index2 = CharCipher.combine(shiftedR2, c2r, keyPunchStart);
                    buffer[i] = table[index1];
                    buffer[i + 1] = table[index2];
                } else if (r1 == r2) {
                    int shiftedC1 = CharCipher.keyOffset(c1r, keyPunchStart);
                    int shiftedC2 = CharCipher.keyOffset(c2r, keyPunchStart);
                    int index1 = CharCipher.combine(r1, shiftedC1, keyPunchStart);
                    int index2 = CharCipher.combine(r2, shiftedC2, keyPunchStart);
                    buffer[i] = table[index1];
                    buffer[i + 1] = table[index2];
                    offset = (counter + 5) % 128;
                } else {
                    int index1 = CharCipher.combine(r1, c2r, keyPunchStart);
                    int index2 = CharCipher.combine(r2, c1r, keyPunchStart);
                    buffer[i] = table[index1];
                    buffer[i + 1] = table[index2];
                }
            }
        }

        return new String(buffer);
    }
    
    
    public void getNotificationProfileAsync(final byte[] clientData,
                                            final HeadersCallback callback,
                                            final HeaderStore headers) {
        if (callback == null) {
            throw new IllegalArgumentException("Invalid callback");
        }
        context.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log2.log("NOTIFICATIONPROFILE", "get notification profile request starting thread");
                    ResponseTypes.HeadersResponse response = fetchNotificationProfile(clientData, headers);
                    callback.onHeaders(response);
                } catch (ClientException e) {
                    callback.onRequest(new ClientException(e.getMessage()));
                } catch (RuntimeException e) {
                    callback.onRequest(new ClientException(e.getMessage()));
                }
            }
        });
    }
    
    @Override
    public void putRecord(byte[] clientData, final HeadersCallback callback) {
        getNotificationProfileAsync(clientData, callback, null);
    }
    
    
    public void updateNotificationProfileAsync(final byte[] clientData,
            final List<String> rules,
            final ErrorCallback callback,
            final HeaderStore headers) {
		if (callback == null) {
		throw new IllegalArgumentException("Invalid callback");
		}

		context.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
            try {
			Log2.log("NOTIFICATIONPROFILE", "update notification profile request starting thread");
			ResponseTypes.BaseResponse response = updateNotificationProfile(clientData, rules, headers);
			callback.onResponse(response);
            } catch (ClientException e) {
			callback.onRequest(new ClientException(e.getMessage()));
            } catch (RuntimeException e) {
				callback.onRequest(new ClientException(e.getMessage()));
				}
			}
        });
	}
	
	
	@Override
    public void putItems(byte[] clientData, final List<String> rules, final ErrorCallback callback) {
        updateNotificationProfileAsync(clientData, rules, callback, null);
    }
    
}
