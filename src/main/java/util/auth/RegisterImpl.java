/*
 * Registers and unregisters a group id with a push messaging server, either synchronously or on
 * the context's executor. The synchronous entry points call doRegister or doUnregister directly.
 * The async ones run the same calls in a Runnable and report the outcome through a callback. Each
 * request builds an Envelope, copies optional filtered headers into it, and creates a PushMessage
 * stamped with the envelope's refreshed timestamp. The message's JSON becomes the envelope data,
 * and the envelope is executed through IpmsRequestHandler.
 */
package util.auth;

import java.util.List;
import util.client2.ClientException;
import util.client2.SecureChannel;
import util.callback.DataCallback;
import util.callback.ResultCallback;
import util.http2.HeaderStore;
import util.http2.ResponseTypes.BaseResponse;
import util.http2.ResponseTypes.DataResponse;
import util.config.ClientConfig;
import util.config.Registration.RegistrationMode;
import util.codec6.Codec;
import util.codec6.Log2;
import util.notification.PushMessage;

public final class RegisterImpl implements SecureChannel {

	/**
	 * Supplies the executor, the signing session, header filtering and the destroyed, registered
	 * and unauthorized checks that every request depends on.
	 */
	private ClientFactory context;
	private ClientConfig config;
	// Key used by decrypt()
	private static long xorKey;

	public RegisterImpl(ClientConfig config, ClientFactory context) {
		this.config = config;
		this.context = context;
	}

	/**
	 * Inputs are validated before the destroyed check, so bad arguments fail with
	 * IllegalArgumentException even on a destroyed context.
	 */
	private DataResponse doRegister(RegistrationMode mode, byte[] groupId, byte[] credential, List<String> aliases, HeaderStore requestHeaders) throws ClientException {
		Log2.log("IPMSRegisterImp", "User is trying to register");

		if (mode == null || Codec.isEmpty(groupId) || Codec.isEmpty(credential)) {
			throw new IllegalArgumentException("Either one of your parameters are null or empty.");
		}

		context.checkNotDestroyed();

		Envelope request = new Envelope(MessageType.REGISTER, config);

		// Headers are optional; when given, only those the context does not exclude are copied
		// into the envelope.
		if (requestHeaders != null) {
			request.setHeaders(context.filterExcludedHeaders(requestHeaders.getHeaders()));
		}

		// The message is stamped with the envelope's refreshed timestamp; the envelope's data is
		// replaced with the message JSON below.
		PushMessage requestMessage = new PushMessage(ClientFactory.getAuthMode(), MessageType.REGISTER.getCode(), mode.getValue(), config.getBaseUrl(), request.refreshTimestamp());
		requestMessage.setApplicationId(config.getClientId());

		// prepare parameter
		if (mode.equals(RegistrationMode.CREDENTIALS)) {
			requestMessage.setCredentials(credential, null, groupId);
		}
		if (mode.equals(RegistrationMode.REG_CODE)) {
			requestMessage.setCredentials(null, credential, groupId);
		}

		requestMessage.setPlatformAndAlias(config.getPlatform(), config.getApiKey(), aliases);
		request.setData(requestMessage.toJson());

		// The cast assumes the handler returns a DataResponse for REGISTER; any other type throws
		// ClassCastException.
		DataResponse response = (DataResponse) IpmsRequestHandler.execute(context, request);
		return response;
	}

	private BaseResponse doUnregister(byte[] groupId, HeaderStore requestHeaders) throws ClientException {
		Log2.log("IPMSRegisterImp", "User is trying to unregister");

		if (Codec.isEmpty(groupId)) {
			throw new IllegalArgumentException("Either one of your parameters are null or empty.");
		}

		context.checkNotDestroyed();

		// Rejects a group id the context does not consider registered before any request is built.
		context.checkRegistered(groupId);

		Envelope request = new Envelope(MessageType.UNREGISTER, config, groupId);

		if (requestHeaders != null) {
			request.setHeaders(context.filterExcludedHeaders(requestHeaders.getHeaders()));
		}

		// Must run before execute because it writes the envelope data. Rerunning it on retry gives
		// the resend a fresh timestamp and signature.
		sendUnregisterRequest(groupId, request);
		BaseResponse response = (BaseResponse) IpmsRequestHandler.execute(context, request);
		// Rebuild and resend once if the context asks for a retry
		if (context.handleUnauthorized(response, groupId, requestHeaders)) {
			sendUnregisterRequest(groupId, request);
			response = (BaseResponse) IpmsRequestHandler.execute(context, request);
		}
		return response;
	}

	/**
	 * Overwrites the envelope's previous data, so calling it again replaces rather than appends.
	 */
	private void sendUnregisterRequest(byte[] groupId, Envelope request) throws ClientException {
		// The third argument is decoded from a literal at call time; intern() returns the pooled
		// instance of that text.
		PushMessage requestMessage = new PushMessage(ClientFactory.getAuthMode(), MessageType.UNREGISTER.getCode(), decrypt("\u5db9\ue406\u02d6\ua08b\ucf4a\u6d38").intern(), config.getBaseUrl(), request.refreshTimestamp());

		byte[] signature = context.getSession().sign(groupId);
		requestMessage.setClientAuth(groupId, signature);
		request.setData(requestMessage.toJson());
	}

	@Override
	public void sendAsync(RegistrationMode mode, byte[] groupId, byte[] credential, List<String> aliases, DataCallback callback) {
		startRegister(mode, groupId, credential, aliases, callback, null);
	}

	@Override
	public DataResponse createRequest(RegistrationMode mode, byte[] groupId, byte[] credential, List<String> aliases) throws ClientException {
		return doRegister(mode, groupId, credential, aliases, null);
	}

	/**
	 * store and decode are asynchronous and synchronous unregistration; sendAsync and
	 * createRequest are the register counterparts.
	 */
	@Override
	public void store(final byte[] groupId, final ResultCallback callback) {
		startUnregister(groupId, callback, null);
	}

	@Override
	public BaseResponse decode(final byte[] groupId) throws ClientException {
		BaseResponse response = doUnregister(groupId, null);
		return response;
	}

	/**
	 * A null callback is rejected on the caller's thread before anything is scheduled. Only
	 * ClientException and IllegalArgumentException reach onRequest; other runtime exceptions
	 * escape run() and no callback sees them.
	 */
	public void startRegister(final RegistrationMode mode, final byte[] groupId, final byte[] credential, final List<String> aliases, final DataCallback callback, final HeaderStore requestHeaders) {
		if (callback == null) {
			throw new IllegalArgumentException("Invalid callback");
		}

		context.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Log2.log("REGISTER", "register starting thread");
					DataResponse response = doRegister(mode, groupId, credential, aliases, requestHeaders);
					callback.onData(response);
				} catch (ClientException e) {
					// The rewrapped exception keeps only the message, not the original cause or
					// stack trace.
					callback.onRequest(new ClientException(e.getMessage()));
				} catch (IllegalArgumentException e) {
					callback.onRequest(new ClientException(e.getMessage()));
				}
			}
		});
	}

	/**
	 * Same threading and error rules as startRegister, but success goes to onResponse.
	 */
	public void startUnregister(final byte[] groupId, final ResultCallback callback, final HeaderStore requestHeaders) {
		if (callback == null) {
			throw new IllegalArgumentException("Invalid callback");
		}

		context.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Log2.log("UNREGISTER", "unregister starting thread");
					BaseResponse response = doUnregister(groupId, requestHeaders);
					callback.onResponse(response);
				} catch (ClientException e) {
					callback.onRequest(new ClientException(e.getMessage()));
				} catch (IllegalArgumentException e) {
					callback.onRequest(new ClientException(e.getMessage()));
				}
			}
		});
	}

	static {
		initKey();
	}

	/**
	 * Called once from the static initializer, so xorKey is set before decrypt can run.
	 */
	static void initKey() {
		xorKey = 5225114437290736107L;
	}

	private static int decodeIndexA = 0;
	private static int decodeIndexB = 1;

	// Decodes an obfuscated string: the first char seeds the XOR applied to the rest
	private static String decrypt(String encryptedString) {
		char[] content = encryptedString.toCharArray();
		decodeIndexB = (decodeIndexA + 43) % 128;
		char first = content[0];
		// Output is one char shorter than the input because the first char only seeds the mask; an
		// empty input fails at content[0].
		char[] result = new char[content.length - 1];
		for (int i = 1; i < content.length; i++) {
			decodeIndexA = (decodeIndexB + 77) % 128;
			// The mask for position i is i times the first char combined with the key. The char
			// cast keeps only the low 16 bits, so most of the long key has no effect.
			result[i - 1] = (char) (content[i] ^ i * first ^ xorKey);
		}
		return new String(result);
	}

}
