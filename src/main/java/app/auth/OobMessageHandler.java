/*
 * Wraps one incoming out-of-band message taken from an OobMessageStatus and routes it. The
 * constructor reads the message once, records its expiration date, classifies it by runtime type
 * into MessageType and schedules expiration. handle() later switches on that type.
 * Provider-to-user messages post an information action, transaction requests are checked for
 * content and posted as a challenge, and generic content messages are left alone. Success and
 * failure state come straight from the provider.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Timer;

public class OobMessageHandler {
	public enum MessageType {
		OOB_PROVIDER_TO_USER_MESSAGE,
		OOB_TRANSACTION_VERIFY_REQUEST,
		OOB_GENERIC_INCOMING_MESSAGE,
	}

	@Nullable
	private boolean isPending;

	private MessageType messageType;

	@NonNull
	private final Session session;

	@NonNull
	private final OobMessageStatus messageProvider;

	@NonNull
	private final String clientId;

	@NonNull
	private final String sessionTag;

	@NonNull
	private final String serviceId;

	@NonNull
	private final String tokenId;

	@Nullable
	private Date expirationDate;

	public OobMessageHandler(@NonNull final Session session,
								@NonNull OobMessageStatus messageProvider,
								@NonNull String idpId,
								@NonNull String sessionId,
								@NonNull String serviceId,
								@NonNull String tokenId) {
		this.session = session;
		this.messageProvider = messageProvider;
		this.clientId = idpId;
		this.sessionTag = sessionId;
		this.serviceId = serviceId;
		this.tokenId = tokenId;
		// The provider may have no message; then expirationDate and messageType stay unset.
		OobMessage inc = this.messageProvider.getOobIncomingMessage();
		if (inc != null) {
			expirationDate = inc.getExpirationDate();
			determineMessageType(inc);
		}
		scheduleExpiration();
	}

	public void handle() {
		switch (messageType) {
			case OOB_PROVIDER_TO_USER_MESSAGE:
				new OobInformationAction(session, messageProvider).post();
				break;
			case OOB_TRANSACTION_VERIFY_REQUEST:
				// The request is fetched from the provider again rather than reused from
				// construction.
				handleTransactionVerify((OobTransactionRequest) messageProvider.getOobIncomingMessage());
				break;
			default:
				break;
		}
	}

	private void handleTransactionVerify(OobTransactionRequest transactionRequest) {
		// A missing request dispatches an OOB_AUTHENTICATION_MESSAGE_FAILED result; a request
		// without content falls through with nothing posted.
		if (transactionRequest == null) {
			new PinRequest(session, new Result(ErrorCode.ERROR_CODE_OOB_AUTHENTICATION_MESSAGE_FAILED)).dispatch();
		} else if (hasContent(transactionRequest)) {
			// A new OobManager is created for tokenId on every verify request and handed to the
			// challenge action.
			OobManager pushChannel = OobRegistrationService.createOobRegistration(session, tokenId);
			OobChallengeAction action = new OobChallengeAction(session, pushChannel, clientId, sessionTag, serviceId, (OobTransactionRequest) messageProvider.getOobIncomingMessage());
			action.post();
		}
	}

	private boolean hasContent(OobTransactionRequest transactionRequest) {
		BinaryData content = transactionRequest.getContent();
		// Content counts only when it is non-null and at least one byte long, so a zero-length
		// payload returns false.
		return content != null && content.toByteArray().length > 0;
	}

	private void scheduleExpiration() {
		// Either branch starts the handler as pending. Only a non-null date at or after the epoch
		// gets a daemon timer; by Timer's rules, a date already past runs the task at once.
		if (this.expirationDate != null && this.expirationDate.getTime() >= 0) {
			this.isPending = true;
			new Timer(true).schedule(new ExpirationTimerTask(this), this.expirationDate);
		} else {
			this.isPending = true;
		}
	}

	public void setPending(@Nullable boolean pending) {
		isPending = pending;
	}

	@Nullable
	public boolean isPending() {
		return isPending;
	}

	private void determineMessageType(OobMessage oobMessage) {
		// Checks run in this order and the first match wins; a message of none of these types
		// leaves messageType unset.
		if (oobMessage instanceof OobUserMessage) {
			messageType = MessageType.OOB_PROVIDER_TO_USER_MESSAGE;
		} else if (oobMessage instanceof OobTransactionRequest) {
			messageType = MessageType.OOB_TRANSACTION_VERIFY_REQUEST;
		} else if (oobMessage instanceof OobContentMessage) {
			messageType = MessageType.OOB_GENERIC_INCOMING_MESSAGE;
		}
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public boolean isFailed() {
		return messageProvider.isFailed();
	}

	public boolean isSucceeded() {
		return messageProvider.isSucceeded();
	}

}
