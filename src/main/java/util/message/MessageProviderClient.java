/*
 * Implements an out-of-band message manager that authenticates a session, pushes the stored key
 * bytes to the resulting client, and then acknowledges, sends or fetches messages through that
 * client's encryption service. Each network operation has a blocking form, which must run off the
 * main thread and returns a status object, and a listener form, which reports through a callback.
 * Client and server failures are wrapped into ServerException and returned inside those same
 * status types instead of being thrown. When a fetched message cannot be processed, an error or
 * warning report is sent back asynchronously and its result is ignored. Factory methods build
 * outgoing message objects stamped with this client's provider id.
 */
package util.message;

import android.os.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import app.auth.OobMessageManager;
import app.auth.MessageInfo;
import auth.SendMessageListener;
import auth.UserMessageAttachment;
import auth.UserToProviderMessage;
import app.auth.BinaryData;
import app.auth.SecureText;
import app.auth.ServerException;
import app.auth.PendingMessageStatus;
import app.auth.OobConstants;
import app.auth.OobStatusListener;
import app.auth.OobError;
import app.auth.OobMessageListener;
import app.auth.OobMessageStatus;
import app.auth.OobContent;
import app.auth.OobMessage;
import util.callback.ResponseCallback;
import util.callback.TimedCallback;
import util.callback.CachedCallback;
import util.client.Authenticator;
import util.client2.ClientException;
import util.client2.IpmsClientFactory;
import util.codec.CodecUtils;
import util.guard.DebuggerAttachedException;
import util.dispatch.ThreadBoundSender;
import util.error.PendingMessageException;
import util.error.ProtocolException;
import util.http2.Certificate;
import util.http2.ResponseTypes.BaseResponse;
import util.http2.ResponseTypes.CachedResponse;
import util.http2.ResponseTypes.Handshake;
import util.http2.ResponseTypes.TimedResponse;

public class MessageProviderClient implements OobMessageManager {

	/**
	 * XOR mask applied to every character in decrypt; the static initializer sets it, so it holds
	 * its value before any instance can call decrypt.
	 */
	private static long xorKey;
	static {
		initKey();
	}

	// Codes of the error reports sent back for a fetched message that could not be processed.
	private static final int ERROR_TYPE = 1;
	private static final int WARNING_TYPE = 2;

	/**
	 * Every network operation starts by calling authenticate() on this to obtain a client.
	 */
	private final Authenticator session;
	/**
	 * Provider id copied onto each outgoing message and error object built by the factory methods.
	 */
	private final String clientId;

	/**
	 * Key encoded once at construction and passed both to sendBytes and to every
	 * encryption-service request.
	 */
	private final byte[] keyBytes;

	/**
	 * All three arguments are checked non-null first, and an encoding failure on the key becomes
	 * IllegalStateException, so a constructed instance always has keyBytes.
	 */
	public MessageProviderClient(Authenticator session, String key, String providerId) {
		CodecUtils.checkAllNotNull(session, key, providerId);
		this.session = session;
		try {
			this.keyBytes = key
					.getBytes(decrypt("")
							.intern());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(decrypt("")
					.intern());
		}
		this.clientId = providerId;
	}

	/**
	 * Blocking acknowledgement: it refuses to run with a debugger attached or on the main thread,
	 * then authenticates, sends the key bytes and asks the service for info on the message id. The
	 * response, or any ClientException or ServerException, is wrapped in a ProtocolException
	 * status.
	 */
	@Override
	public OobConstants acknowledgeMessage(OobMessage msg) {
		if (Debug.isDebuggerConnected()) {
			throw new DebuggerAttachedException(decrypt("")
					.intern());
		}
		CodecUtils.checkAllNotNull(msg);
		ThreadBoundSender.assertOffMainThread();
		try {
			IpmsClientFactory keyPair = session.authenticate();
			ThreadBoundSender.sendBytes(keyPair, keyBytes);
			BaseResponse ack = keyPair.getEncryptionService().getInfo(keyBytes,
					msg.getMessageId());
			return new ProtocolException(ack);
		} catch (ClientException cE) {
			return new ProtocolException(new ServerException(cE.getCause(),
					cE.getMessage()));
		} catch (ServerException ex) {
			return new ProtocolException(ex);
		}
	}

	/**
	 * Listener form with no main-thread check. Setup failures reach listener.onStatus on the
	 * calling thread, while the service's results arrive later through notifyAckResult.
	 */
	@Override
	public void acknowledgeMessage(final OobMessage message,
			final OobStatusListener listener) {
		if (Debug.isDebuggerConnected()) {
			throw new DebuggerAttachedException(decrypt("")
					.intern());
		}
		CodecUtils.checkAllNotNull(message, listener);
		try {
			IpmsClientFactory keyPair = session.authenticate();
			ThreadBoundSender.sendBytes(keyPair, keyBytes);
			keyPair.getEncryptionService().setListener(keyBytes,
					message.getMessageId(), new ResponseCallback() {
						@Override
						public void onRequest(ClientException r) {
							notifyAckResult(listener, new ProtocolException(
									new ServerException(r.getCause(),
											r.getMessage())));
						}

						@Override
						public void onResponse(BaseResponse r) {
							notifyAckResult(listener, new ProtocolException(r));
						}
					});
		} catch (ServerException ex) {
			listener.onStatus(new ProtocolException(ex));
		} catch (ClientException cE) {

			// Unlike the callback path, the ClientException itself becomes the cause here, not its
			// getCause().
			listener.onStatus(new ProtocolException(new ServerException(cE,
					cE.getMessage())));
		}
	}

	@Override
	public OobContent createGenericOutgoingMessage(String data, BinaryData msgKey) {
		CodecUtils.checkAllNotNull(data, msgKey);
		GenericOutgoingMessage message = new GenericOutgoingMessage(data, msgKey);
		message.providerId = clientId;
		return message;
	}

	@Override
	public OobError createOobError(int statusCode, String statusMessage,
			Exception ex, String messageId, Map<String, String> data) {
		// Only statusMessage is checked here; the exception is turned into stack-trace text and
		// passed as the sub-code to the String overload.
		CodecUtils.checkAllNotNull(new Object[]{statusMessage});
		return createOobError(statusCode, statusMessage,
				CodecUtils.stackTraceToString(ex), messageId, data);
	}

	@Override
	public OobError createOobError(int statusCode, String statusMessage,
			String subCode, String messageId, Map<String, String> data) {
		CodecUtils.checkAllNotNull(new Object[]{statusMessage});
		// The status code is validated before the ErrorResponse is built, so a rejected code
		// produces no object.
		ErrorResponse.validateCode(statusCode);
		ErrorResponse err = new ErrorResponse(statusCode, statusMessage,
				subCode, messageId, data);
		err.providerId = clientId;
		return err;
	}

	@Override
	public UserMessageAttachment createUserMessageAttachment(
			SecureText subject, String uuid, BinaryData content,
			Map<String, String> extras) {
		CodecUtils.checkAllNotNull(subject, uuid, content);
		// extras is the only argument left unchecked, and attachments get no provider id.
		return new MessageAttachment(subject, uuid, content, extras);
	}

	@Override
	public UserToProviderMessage createUserToProviderMessage(String from,
			Date timestamp, SecureText subject, String uuid, String receipentId,
			String recipientName, String messageId, String association,
			BinaryData content, UserMessageAttachment[] att,
			Map<String, String> extras) {

		// timestamp, uuid, recipientName, messageId, att and extras are not null-checked.
		CodecUtils.checkAllNotNull(from, subject, receipentId, association, content);
		UserProviderMessage msg = new UserProviderMessage(from, timestamp, subject,
				uuid, receipentId, recipientName, messageId, association,
				content, att, extras);
		msg.providerId = clientId;
		return msg;
	}

	@Override
	public OobMessageStatus fetchMessage(int waitSeconds) {
		// Both blocking fetches share loadMessage: this one passes a null id, and the id-based one
		// passes a wait of zero seconds.
		return loadMessage(waitSeconds, null);
	}

	@Override
	public OobMessageStatus fetchMessage(String msgId) {
		CodecUtils.checkAllNotNull(new Object[]{msgId});
		return loadMessage(0, msgId);
	}

	@Override
	public void fetchMessage(int waitSeconds,
			final OobMessageListener listener) {
		// The listener fetches mirror the blocking pair, sharing fetchMessageAsync with the same
		// null-id or zero-wait arguments.
		fetchMessageAsync(waitSeconds, null, listener);
	}

	@Override
	public void fetchMessage(String msgId,
			final OobMessageListener listener) {
		CodecUtils.checkAllNotNull(new Object[]{msgId});
		fetchMessageAsync(0, msgId, listener);
	}

	/**
	 * Content is built before authenticating, so an encoding or server error while building
	 * returns a failed status without contacting the service.
	 */
	@Override
	public PendingMessageStatus sendMessage(MessageInfo msg) {
		if (Debug.isDebuggerConnected()) {
			throw new DebuggerAttachedException(decrypt("")
					.intern());
		}
		ThreadBoundSender.assertOffMainThread();
		CodecUtils.checkAllNotNull(msg);
		Certificate content;
		try {
			content = buildContent(msg);
		} catch (UnsupportedEncodingException e) {
			return new PendingMessageException(new ServerException(e.getCause(),
					e.getMessage()));
		} catch (ServerException ex) {
			return new PendingMessageException(ex);
		}
		try {
			IpmsClientFactory session = this.session.authenticate();
			ThreadBoundSender.sendBytes(session, keyBytes);
			CachedResponse sent = this.session.authenticate().getEncryptionService()
					.fetchResult(keyBytes, content,
					msg.getMessageId(), msg.getProviderId());
			return new PendingMessageException(sent);
		} catch (ClientException cE) {
			return new PendingMessageException(new ServerException(cE.getCause(),
					cE.getMessage()));
		} catch (ServerException ex) {
			return new PendingMessageException(ex);
		}
	}

	@Override
	public void sendMessage(final MessageInfo msg,
			final SendMessageListener listener) {
		if (Debug.isDebuggerConnected()) {
			throw new DebuggerAttachedException(decrypt("")
					.intern());
		}
		// buildContent runs while the submit call's arguments are evaluated, after sendBytes. Its
		// UnsupportedEncodingException is therefore caught below and reported through
		// notifySendResult.
		CodecUtils.checkAllNotNull(msg, listener);
		try {
			ThreadBoundSender.sendBytes(session.authenticate(), keyBytes);
			IpmsClientFactory session = this.session.authenticate();
			session.getEncryptionService()
					.submitRequest(keyBytes, buildContent(msg),
							msg.getMessageId(), msg.getProviderId(),
							new CachedCallback() {

								@Override
								public void onRequest(ClientException h) {
									notifySendResult(
											listener,
											new PendingMessageException(
													new ServerException(
															h.getCause(),
															h.getMessage())));
								}

								@Override
								public void onCached(CachedResponse r) {
									notifySendResult(listener,
											new PendingMessageException(r));
								}
							});
		} catch (UnsupportedEncodingException e) {
			this.notifySendResult(listener, new PendingMessageException(
					new ServerException(e.getCause(), e.getMessage())));
		} catch (ServerException ex) {
			listener.onSendMessageResult(new PendingMessageException(ex));
		} catch (ClientException cE) {
			listener.onSendMessageResult(new PendingMessageException(new ServerException(cE,
					cE.getMessage())));
		}
	}

	private Certificate buildContent(MessageInfo msg)
			throws ServerException, UnsupportedEncodingException {
		// A MessageInfo that does not also implement IpmsContentBuilder makes this cast throw
		// ClassCastException, which the send methods do not catch.
		IpmsContentBuilder builder = (IpmsContentBuilder) msg;
		return builder.buildIpmsContent();
	}

	private OobMessageStatus loadMessage(int waitSeconds, String msgId) {
		if (Debug.isDebuggerConnected()) {
			throw new DebuggerAttachedException(decrypt("")
					.intern());
		}
		ThreadBoundSender.assertOffMainThread();
		// content stays null until the service responds, which lets the catch blocks tell whether
		// a handshake exists to address a report to. The FetchedMessageStatus constructor can
		// itself throw the encoding and invalid-message exceptions after content is set.
		TimedResponse content = null;
		try {
			IpmsClientFactory keyPair = this.session.authenticate();
			ThreadBoundSender.sendBytes(keyPair, keyBytes);
			content = keyPair.getEncryptionService().getStatus(keyBytes, msgId,
					waitSeconds);
			return new FetchedMessageStatus(content);
		} catch (ClientException cE) {
			return new FetchedMessageStatus(new ServerException(
					cE.getCause(), cE.getMessage()), content);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure sends an ERROR_TYPE report; an invalid message sends a
			// WARNING_TYPE report. A ClientException or ServerException sends nothing.
			if (content != null) {
				this.sendErrorMessage(e, content.handshake);
			}
			return new FetchedMessageStatus(new ServerException(
					e.getCause(), e.getMessage()), content);
		} catch (InvalidMessageException e) {
			if (content != null) {
				this.sendWarningMessage(e, content.handshake);
			}
			return new FetchedMessageStatus(e, content);
		} catch (ServerException ex) {
			return new FetchedMessageStatus(ex, content);
		}
	}

	private void fetchMessageAsync(int waitSeconds, String msgId,
			final OobMessageListener listener) {
		if (Debug.isDebuggerConnected()) {
			throw new DebuggerAttachedException(decrypt("")
					.intern());
		}
		CodecUtils.checkAllNotNull(listener);
		try {
			IpmsClientFactory key = session.authenticate();
			ThreadBoundSender.sendBytes(key, keyBytes);

			key.getEncryptionService().sendWithStatus(keyBytes, msgId, waitSeconds, new TimedCallback() {

				@Override
				public void onTimed(TimedResponse content) {
					// Same handling as the blocking path, except that a ServerException raised
					// while reading the response also sends a warning report.
					try {

						notifyFetchResult(listener, new FetchedMessageStatus(
								content));
					} catch (UnsupportedEncodingException e) {
						sendErrorMessage(e, content.handshake);
						notifyFetchResult(
								listener,
								new FetchedMessageStatus(
										new ServerException(e.getCause(), e
												.getMessage()), content));
					} catch (InvalidMessageException e) {
						sendWarningMessage(e, content.handshake);
						notifyFetchResult(listener, new FetchedMessageStatus(e,
								content));
					} catch (ServerException ex) {
						sendWarningMessage(ex, content.handshake);
						notifyFetchResult(listener, new FetchedMessageStatus(ex,
								content));
					}
				}

				@Override
				public void onRequest(ClientException h) {
					// A client failure in the callback carries no response content, so no report
					// is sent.
					notifyFetchResult(
							listener,
							new FetchedMessageStatus(new ServerException(h
									.getCause(), h.getMessage())));
				}
			});
		} catch (ServerException ex) {
			listener.onMessage(new FetchedMessageStatus(ex));
		} catch (ClientException cE) {
			listener.onMessage(new FetchedMessageStatus(
					new ServerException(cE, cE.getMessage())));
		}
	}

	/**
	 * Builds an ERROR_TYPE report whose sub-code is the exception's text, sets its message id from
	 * the handshake's tlsVersion and its provider id from cipherSuite, then sends it with a
	 * listener that discards the result. It uses the listener form of sendMessage, so it works
	 * without the off-main-thread requirement.
	 */
	private void sendErrorMessage(Exception ex, Handshake request) {
		ErrorResponse res = new ErrorResponse(ERROR_TYPE,
				decrypt("")
						.intern(), ex.toString(), null, null);
		res.setMessageId(request.tlsVersion);
		res.providerId = request.cipherSuite;
		sendMessage(res, new SendMessageListener() {
			@Override
			public void onSendMessageResult(PendingMessageStatus status) {
			}

		});
	}

	/**
	 * Same as sendErrorMessage but with WARNING_TYPE; it is protected, so subclasses may override
	 * how warnings are reported.
	 */
	protected void sendWarningMessage(Exception ex, Handshake request) {
		ErrorResponse res = new ErrorResponse(WARNING_TYPE,
				decrypt("")
						.intern(), ex.toString(), null, null);
		res.setMessageId(request.tlsVersion);
		res.providerId = request.cipherSuite;
		sendMessage(res, new SendMessageListener() {
			@Override
			public void onSendMessageResult(PendingMessageStatus status) {
			}

		});
	}

	/**
	 * In the code shown, only the static initializer calls this.
	 */
	static void initKey() {
		xorKey = -7149744112196222972L;
	}

	/**
	 * These three helpers are the single point through which every asynchronous callback result
	 * reaches its listener.
	 */
	private void notifySendResult(SendMessageListener listener, PendingMessageStatus status) {
		listener.onSendMessageResult(status);
	}

	private void notifyFetchResult(OobMessageListener listener, OobMessageStatus status) {
		listener.onMessage(status);
	}

	private void notifyAckResult(OobStatusListener listener, OobConstants status) {
		listener.onStatus(status);
	}

	// The first char is the key; every following char is XORed with its index times the key and with xorKey.
	private static String decrypt(String ciphertext) {
		// The output is one char shorter than the input. Both i * key and the long xorKey are
		// XORed in, but the char cast keeps only the low 16 bits of the result.
		char[] ciphertextChars = ciphertext.toCharArray();
		char key = ciphertextChars[0];
		char[] plaintextChars = new char[ciphertextChars.length - 1];
		for (int i = 1; i < ciphertextChars.length; i++) {
			plaintextChars[i - 1] = (char) ((ciphertextChars[i] ^ (i * key)) ^ xorKey);
		}
		String plaintext = new String(plaintextChars);
		return plaintext;
	}

}
