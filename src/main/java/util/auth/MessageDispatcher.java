/*
 * Sends three kinds of signed requests for a registered key (post a message, mark a message read,
 * and pull a message), each either synchronously or on the session's executor with the result
 * passed to a callback. Each request takes the same path: check the arguments, check the session
 * and key, build an Envelope with optional filtered headers, fill it with a signed PushMessage as
 * JSON, and execute it. If the session reports the response as unauthorized, the request is
 * rebuilt and executed once more. The CryptoService methods are thin adapters that pass no extra
 * headers.
 */
package util.auth;

import util.client2.ClientException;
import util.client2.CryptoService;
import util.callback.CachedCallback;
import util.callback.ResponseCallback;
import util.callback.TimedCallback;
import util.codec6.Codec;
import util.codec6.Log2;
import util.config.ClientConfig;
import util.http2.Certificate;
import util.http2.HeaderStore;
import util.http2.ResponseTypes;
import util.notification.PushMessage;

public final class  MessageDispatcher implements CryptoService
{
        /**
         * Supplies the base URL written into every PushMessage and is handed to each new Envelope.
         */
        private ClientConfig clientContext;
        /**
         * Shared by every request for state checks, header filtering, signing, the executor and
         * the unauthorized-retry decision.
         */
        private ClientFactory session;

	public MessageDispatcher(ClientConfig context, ClientFactory mSession) { 
		clientContext = context;
		session = mSession;
	}

	
	/**
	 * Argument checks run before the session checks, so bad input throws IllegalArgumentException
	 * even on a destroyed session.
	 */
	private ResponseTypes.CachedResponse postMessageWithOptions(
			byte[] key, Certificate data, String messageId, String tags, HeaderStore options) throws ClientException 
	{
		Log2.log("IPMSDispatcher", "User is posting a message request");
		if (data == null || data.der == null || data.der.length == 0 || data.algorithm == null || data.algorithm.length() == 0 || Codec.isEmpty(key)) {
			throw new IllegalArgumentException("Either one of your parameters are null or empty.");
		}
		// One of messageId or tags is enough; the check fails only when both are null or empty.
		if (Codec.isEmpty(messageId) && Codec.isEmpty(tags))
			throw new IllegalArgumentException("Your messageId and provider cannot be both empty. Either one should not be null or empty.");
		session.checkNotDestroyed();
		session.checkRegistered(key);
		Envelope envelope = new Envelope(MessageType.POST_MESSAGE, clientContext, key);
		// Caller headers pass through the session's exclusion filter first; with null options the
		// Envelope keeps its own headers.
		if(options != null)
			envelope.setHeaders(session.filterExcludedHeaders(options.getHeaders()));
		buildPostRequest(key, envelope, tags, messageId, data);
		// The cast assumes the handler returns a CachedResponse for POST_MESSAGE; any other type
		// throws ClassCastException to the caller.
		ResponseTypes.CachedResponse response = (ResponseTypes.CachedResponse) IpmsRequestHandler.execute(session, envelope);
		// Only one retry is made: the second response is returned without being checked again. The
		// body is rebuilt first so it carries a fresh timestamp and signature.
		if(session.handleUnauthorized(response, key, options))
		{
			buildPostRequest(key, envelope, tags, messageId, data);
			response = (ResponseTypes.CachedResponse) IpmsRequestHandler.execute(session, envelope);
		}
		return response;
	}

	/**
	 * Creates a fresh PushMessage each time, so a retry never reuses the old JSON. The key is
	 * signed through the session and stored as client auth next to the content fields.
	 */
	private void buildPostRequest(byte[] key, Envelope envelope, String tags, String messageId, Certificate data) throws ClientException 
	{		
		// refreshTimestamp updates the Envelope and returns the new value, so the message and the
		// Envelope carry the same timestamp.
		PushMessage pushMessage = new PushMessage(ClientFactory.getAuthMode(), MessageType.POST_MESSAGE.getCode(), decodeText((int[]) null, (String) null, 127, "").intern(), clientContext.getBaseUrl(), envelope.refreshTimestamp());
		pushMessage.setClientAuth(key, session.getSession().sign(key));
		pushMessage.setMessageContent(tags, messageId, data.der, data.algorithm);
		envelope.setData(pushMessage.toJson());
	}

	private ResponseTypes.BaseResponse notifyMessageReadWithOptions(
			byte[] key, String transactionID, HeaderStore options) throws ClientException 
	{
		Log2.log("IPMSDispatcher", "User is sending a notify message request");
		// Both the transaction ID and the key must be non-empty before any session check runs.
		if (Codec.isEmpty(transactionID) || Codec.isEmpty(key))
			throw new IllegalArgumentException("Either one of your parameters are null or empty.");
		session.checkNotDestroyed();
		session.checkRegistered(key);
		Envelope envelope = new Envelope(MessageType.NOTIFY_MESSAGE_READ, clientContext, key);
		if(options != null)
			envelope.setHeaders(session.filterExcludedHeaders(options.getHeaders()));
		buildNotifyRequest(key, envelope, transactionID);
		ResponseTypes.BaseResponse response = (ResponseTypes.BaseResponse) IpmsRequestHandler.execute(session, envelope);
		if(session.handleUnauthorized(response, key, options))
		{
			buildNotifyRequest(key, envelope, transactionID);
			response = (ResponseTypes.BaseResponse) IpmsRequestHandler.execute(session, envelope);
		}
		return response;
	}

	private void buildNotifyRequest(byte[] key, Envelope envelope, String transactionID) throws ClientException 
	{				
		PushMessage pushMessage = new PushMessage(ClientFactory.getAuthMode(), MessageType.NOTIFY_MESSAGE_READ.getCode(), decodeText((int[]) null, (String) null, 127, "").intern(), clientContext.getBaseUrl(), envelope.refreshTimestamp());
		pushMessage.setClientAuth(key, session.getSession().sign(key));
		pushMessage.setMessageId(transactionID);
		envelope.setData(pushMessage.toJson());
	}

	/**
	 * Only the key is checked here; messageId may be null or empty and goes into the message
	 * unchanged.
	 */
	private ResponseTypes.TimedResponse pullMessageWithOptions(
			byte[] key, String messageId, int responseTTL, HeaderStore options) throws ClientException 
	{
		Log2.log("IPMSDispatcher", "User is sending a pull request");
		if(Codec.isEmpty(key))
			throw new IllegalArgumentException("Either one of your parameters are null or empty.");
		session.checkNotDestroyed();
		session.checkRegistered(key);
		Envelope envelope = new Envelope(MessageType.GET_MESSAGE, clientContext, key);
		if(options != null)
			envelope.setHeaders(session.filterExcludedHeaders(options.getHeaders()));
		buildPullRequest(key, envelope, responseTTL, messageId);
		ResponseTypes.TimedResponse response = (ResponseTypes.TimedResponse) IpmsRequestHandler.execute(session, envelope);
		if(session.handleUnauthorized(response, key, options))
		{
			buildPullRequest(key, envelope, responseTTL, messageId);
			response = (ResponseTypes.TimedResponse) IpmsRequestHandler.execute(session, envelope);
		}
		return response;
	}
	
	private void buildPullRequest(byte[] key, Envelope envelope,
			int responseTTL, String messageId) throws ClientException {
		PushMessage pushMessage = new PushMessage(ClientFactory.getAuthMode(), MessageType.GET_MESSAGE.getCode(), decodeText((int[]) null, (String) null, 127, "").intern(), clientContext.getBaseUrl(), envelope.refreshTimestamp());
		// The message ID and the delay are set together, and the delay is the responseTTL given by
		// the caller.
		pushMessage.setMessageIdAndDelay(messageId, responseTTL);		
		pushMessage.setClientAuth(key, session.getSession().sign(key));
		envelope.setData(pushMessage.toJson());
	}	
	
	@Override
	public void sendWithStatus(
			byte[] key, String messageId, int timeout, TimedCallback callback) {
		// Passes null options, so the request uses only the Envelope's default headers.
		pullMessageInThread(key, messageId, timeout, callback, null);		
	}

	@Override
	public ResponseTypes.TimedResponse getStatus(byte[] key, String messageId,
			int timeout) throws ClientException {
		return pullMessageWithOptions(key, messageId, timeout, null);
	}

	@Override
	public void submitRequest(byte[] key, Certificate data, String messageId, String tags, CachedCallback callback) {
		postMessageInThread(key, data, messageId, tags, callback, null);
	}

	@Override
	public ResponseTypes.CachedResponse fetchResult(byte[] key, Certificate data, String messageId, String tags) throws ClientException {
		return postMessageWithOptions(key, data, messageId, tags, (HeaderStore)null);
	}

	@Override
	public void setListener(byte[] key, String requestID, ResponseCallback listener) {
		notifyMessageReadInThread(key, requestID, listener, null);
	}

	@Override
	public ResponseTypes.BaseResponse getInfo(byte[] key, String requestID) throws ClientException {
		return notifyMessageReadWithOptions(key, requestID, (HeaderStore)null);
	}
		
	/**
	 * A null callback throws right away on the calling thread, before anything is scheduled.
	 */
	public void pullMessageInThread(final byte[] key, final String messageId, final int responseTTL, final TimedCallback callback, final HeaderStore options) {
		if(callback == null)
			throw new IllegalArgumentException("Invalid callback");
		// The work runs on the session's executor, so the callback is invoked on that executor's
		// thread and not the caller's.
		session.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Log2.log("DISPATCHER", "pull request starting thread");
					ResponseTypes.TimedResponse response = pullMessageWithOptions(key, messageId, responseTTL, options);
					callback.onTimed(response);
				}
				catch (ClientException e) {
					// Both ClientException and IllegalArgumentException are re-wrapped as a new
					// ClientException holding only the message, and both go to onRequest. Other
					// runtime exceptions are not caught here.
					callback.onRequest(new ClientException(e.getMessage()));
				} 
				catch (IllegalArgumentException e) {
					callback.onRequest(new ClientException(e.getMessage()));
				}
			}
		});
	}
	
	/**
	 * Works the same way as pullMessageInThread, but runs postMessageWithOptions and sends a
	 * successful result to onCached.
	 */
	public void postMessageInThread(final byte[] key, final Certificate data, final String messageId, final String tags, final CachedCallback callback, final HeaderStore options) {
		if(callback == null)
			throw new IllegalArgumentException("Invalid callback");
		session.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try 
				{
					Log2.log("DISPATCHER", "post request starting thread");
					ResponseTypes.CachedResponse response = postMessageWithOptions(key, data, messageId, tags, options);
					callback.onCached(response);
				}
				catch (ClientException e) 
				{
					callback.onRequest(new ClientException(e.getMessage()));
				} 
				catch (IllegalArgumentException e) 
				{
					callback.onRequest(new ClientException(e.getMessage()));
				}
			}
		});
	}
	
	/**
	 * Works the same way as pullMessageInThread, but runs notifyMessageReadWithOptions and sends a
	 * successful result to onResponse.
	 */
	public void notifyMessageReadInThread(final byte[] key, final String transactionID, final ResponseCallback callback, final HeaderStore options) {
		if(callback == null)
			throw new IllegalArgumentException("Invalid callback");
		session.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Log2.log("DISPATCHER", "notify request starting thread");
					ResponseTypes.BaseResponse response = notifyMessageReadWithOptions(key, transactionID, options);
					callback.onResponse(response);
				}
				catch (ClientException e) {
					callback.onRequest(new ClientException(e.getMessage()));
				} 
				catch (IllegalArgumentException e) {
					callback.onRequest(new ClientException(e.getMessage()));
				}
			}
		});
	}
	
    /**
     * These flags choose which branch of decodeText runs: initialFlag comes first, then
     * secondFlag.
     */
    private static boolean initialFlag, secondFlag;
    private static char[] keyTable;

    /**
     * keyOffset is subtracted from every looked-up table entry; stateCounter and stateBase are
     * changed as decodeText runs but do not affect the chars it produces.
     */
    private static int keyOffset, stateCounter, stateBase;

    static {
        // Runs once when the class loads, after the static fields above are declared, and sets the
        // counters to 0 and 1.
        initCipherState();
        stateCounter = 0;
        stateBase = 1;
    }

    static void initCipherState() {
        secondFlag = true;
        keyOffset = 92;
        initialFlag = true;
        keyTable = new char[] {};
    }

    // Walks the chosen input backwards and maps each element through keyTable minus keyOffset;
    // the counters only steer the branching.
    private static String decodeText(int[] codes, String key, int shift, String source) {
        try {
            // ISO-8859-1 maps each char to one byte, so srcBytes has the same length as source.
            // Java bytes are signed, so values above 127 turn negative.
            byte[] srcBytes = (source != null) ? source.getBytes("ISO-8859-1") : null;
            char[] keyChars = null;

            // keyChars is set only when a key is given; the secondFlag branch reads its length, so
            // that branch needs a non-null key.
            if (key != null) {
                int mod = stateBase + 61;
                stateCounter = mod % 128;
                keyChars = key.toCharArray();
            }

            char[] keyTable0 = keyTable;
            int keyOffset0 = keyOffset;

            // With stateBase 1, each pass computes step 36, which is even, so stateCounter ends at
            // (1 + 49) % 128 = 50.
            if (initialFlag) {
                stateBase = (stateCounter + 51) % 128;
                int len = srcBytes.length;
                char[] out = new char[len];
                for (int i = 0; i < len; i++) {
                    int step = stateBase + 35;
                    stateCounter = step % 128;
                    // Output is reversed: out[0] comes from the last byte. The shift is added
                    // here, so a byte of 5 with shift 127 reads keyTable index 132.
                    out[i] = (char) (keyTable0[srcBytes[len - 1 - i] + shift] - keyOffset0);
                    if (step % 2 == 0) {
                        stateCounter = (stateBase + 49) % 128;
                    }
                }
                return new String(out);
            } else if (secondFlag) {
                // Here the shift is subtracted from each key char rather than added.
                int len = keyChars.length;
                char[] out = new char[len];
                for (int i = 0; i < len; i++) {
                    int step = stateBase + 115;
                    stateCounter = step % 128;
                    out[i] = (char) (keyTable0[keyChars[len - 1 - i] - shift] - keyOffset0);
                    if (step % 2 == 0) {
                        stateBase = (stateCounter + 41) % 128;
                    }
                }
                return new String(out);
            } else {
                // The codes array is read last to first, with the shift subtracted, in the same
                // way as the key branch.
                int len = codes.length;
                char[] out = new char[len];
                for (int i = 0; i < len; i++) {
                    int step = stateBase + 67;
                    stateCounter = step % 128;
                    out[i] = (char) (keyTable0[codes[len - 1 - i] - shift] - keyOffset0);
                    if (step % 2 == 0) {
                        stateCounter = (stateBase + 5) % 128;
                    }
                }
                return new String(out);
            }
        } catch (Throwable t) {
            // The catch covers the checked UnsupportedEncodingException from getBytes and also any
            // index or null error; all of them are thrown again unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Because of erasure, the cast to T does nothing at runtime, so checked Throwables escape
     * without a throws clause. The RuntimeException return type exists only so callers can write
     * throw rethrow(t); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
