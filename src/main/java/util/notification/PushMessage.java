/*
 * Builds one push notification request and serializes it with Gson into JSON bytes. The
 * constructor fixes the header fields and creates both nested blocks. Setters then fill in the
 * security credentials and the method parameters. toJson writes every field, nulls included, and
 * then blanks each credential, so later calls emit blank credentials unless they are set again.
 */
package util.notification;

import android.os.Build;

import java.util.List;

import util.codec6.Codec;
import org.bouncycastle.util.encoders.Base64;
import util.client2.ClientException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

public class PushMessage {

	@SerializedName(value = "version")
	public int version;
	@SerializedName(value = "method")
	public String method;
	@SerializedName(value = "securityMethod")
	public String securityMethod;
	@SerializedName(value = "securityParameters")
	public SecurityParameters securityParameters;
	@SerializedName(value = "methodParameters")
	public MessageParameters methodParameters;


	/**
	 * An empty method, securityMethod or domain, as judged by Codec.isEmpty, raises
	 * IllegalArgumentException. Because both nested blocks are created here, no setter ever meets
	 * a null block.
	 */
	public PushMessage(final int version, final String method,
			final String securityMethod, final String domain,
			final long utcTimestamp) {
		if (Codec.isEmpty(method) || Codec.isEmpty(securityMethod)
				|| Codec.isEmpty(domain)) {
			throw new IllegalArgumentException(
					"Initialization of parameters should not be empty");
		}
		this.version = version;
		this.method = method;
		this.securityMethod = securityMethod;
		this.securityParameters = new SecurityParameters(utcTimestamp, domain);
		this.methodParameters = new MessageParameters();
	}

	public void setApplicationId(final String applicationId) {
		methodParameters.applicationId = applicationId;
	}

	/**
	 * An argument that is null or empty is skipped, and the field keeps its earlier value. That
	 * value starts as null and is serialized as JSON null.
	 */
	public void setCredentials(final byte[] otp, final byte[] registrationCode,
			final byte[] userId) {
		if (otp != null && otp.length != 0) {
			securityParameters.setOtp(otp);
		}
		if (registrationCode != null && registrationCode.length != 0) {
			securityParameters.setRegistrationCode(registrationCode);
		}
		if (userId != null && userId.length != 0) {
			securityParameters.setUserId(userId);
		}
	}

	public void
	setClientAuth(final byte[] clientId, final byte[] authToken) {
		// An empty clientId, or a null or empty authToken, raises ClientException and sets neither
		// value. The catch passes any throwable through sneakyThrow unchanged, so callers get the
		// original exception even though no throws clause is declared.
		try {
			if (Codec.isEmpty(clientId) || authToken == null
					|| authToken.length == 0) {
				throw new ClientException("Client has not yet been registered!");
			} else {
				securityParameters.setClientId(clientId);
				securityParameters.setAuthToken(authToken);
			}
		} catch (final Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public void
	setPlatformAndAlias(final String platform, final String alias,
			final List<String> notificationProfiles) {
		methodParameters.platform = platform;
		methodParameters.userAlias = alias;
		setNotificationProfiles(notificationProfiles);
	}

	public void setMessageId(final String messageId) {
		methodParameters.messageId = messageId;
	}

	/**
	 * This writes the same messageId field as setMessageId and setMessageIdAndDelay, so the last
	 * call wins. Content arrives Base64 encoded and is stored decoded as text in the platform
	 * default charset; for example, the bytes of "aGk=" become "hi".
	 */
	public void
	setMessageContent(final String providerId, final String providerMessageId,
			final byte[] content, final String contentType) {
		methodParameters.providerId = providerId;
		methodParameters.messageId = providerMessageId;
		methodParameters.content = content != null ? new String(
				Base64.decode(content)) : null;
		methodParameters.contentType = contentType;
	}

	/**
	 * A delay of zero or more switches toJson to the unversioned Gson configuration.
	 */
	public void
	setMessageIdAndDelay(final String messageId, final int responseDelay) {
		methodParameters.messageId = messageId;
		methodParameters.responseDelaySeconds = responseDelay;
	}

	/**
	 * This replaces any earlier profile list rather than appending to it. setPlatformAndAlias also
	 * calls it, so whichever of the two runs later decides the profiles.
	 */
	public void setNotificationProfiles(final List<String> notificationProfiles) {
		final JsonArray profiles = new JsonArray();
		// A null list gives an empty JsonArray, never a null field.
		if (notificationProfiles != null) {
			for (final String profile : notificationProfiles) {
				profiles.add(new JsonPrimitive(profile));
			}
		}
		methodParameters.notificationProfiles = profiles;
	}

	/**
	 * The object graph is serialized with serializeNulls, including the private
	 * responseDelaySeconds. The bytes come from String.getBytes in the platform default charset.
	 */
	public byte[] toJson() {
		final Gson serializer = new Gson();
		// Version 2 output is used while no response delay has been set
		final byte[] jsonPayloadBytes = (methodParameters.responseDelaySeconds < 0
				? new GsonBuilder().serializeNulls().setVersion(2).create()
				: new GsonBuilder().serializeNulls().create())
				.toJson(this).getBytes();
		// Credentials are blanked once they have been serialized
		if (securityParameters != null) {
			final byte[] _b = "".getBytes();
			securityParameters.setClientId(_b);
			securityParameters.setAuthToken(_b);
			securityParameters.setOtp(_b);
			securityParameters.setRegistrationCode(_b);
			securityParameters.setUserId(_b);
		}
		return jsonPayloadBytes;

	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			final Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * The osVersion value is read when the instance is created, and each MessageParameters creates
	 * its own instance.
	 */
	private class DeviceInfo {

		@SerializedName(value = "osVersion")
		public String osVersion = Build.VERSION.RELEASE;

	}

	private class MessageParameters {

		@SerializedName(value = "providerId")
		public String providerId;
		@SerializedName(value = "platform")
		public String platform;
		@SerializedName(value = "userAlias")
		public String userAlias;
		@SerializedName(value = "notificationProfiles")
		public JsonArray notificationProfiles;
		@SerializedName(value = "applicationId")
		public String applicationId;
		@SerializedName(value = "messageId")
		public String messageId;
		@SerializedName(value = "content")
		public String content;
		@SerializedName(value = "contentType")
		public String contentType;
		@SerializedName(value = "clientData")
		public DeviceInfo clientData = new DeviceInfo();
		/**
		 * The value -1 marks that no delay has been set. Only setMessageIdAndDelay changes it, and
		 * toJson branches on its sign.
		 */
		@SerializedName(value = "responseDelaySeconds")
		private int responseDelaySeconds = -1;

	}

	/**
	 * Domain and timestamp are set only by the constructor. Each credential setter builds a new
	 * String from the given bytes using the platform default charset.
	 */
	private class SecurityParameters {

		@SerializedName(value = "domain")
		public String domain;
		@SerializedName(value = "utcTimestamp")
		public long utcTimestamp;
		@SerializedName(value = "clientId")
		public String clientId;
		@SerializedName(value = "authToken")
		public String authToken;
		@SerializedName(value = "otp")
		public String otp;
		@SerializedName(value = "registrationCode")
		public String registrationCode;
		@SerializedName(value = "userId")
		public String userId;

		public SecurityParameters(final long utcTimestamp, final String domain) {
			this.utcTimestamp = utcTimestamp;
			this.domain = domain;
		}

		public void setOtp(final byte[] otp) {
			this.otp = new String(otp);
		}

		public void setClientId(final byte[] id) {
			this.clientId = new String(id);
		}

		public void setAuthToken(final byte[] token) {
			this.authToken = new String(token);
		}

		public void setUserId(final byte[] userId) {
			this.userId = new String(userId);
		}

		public void setRegistrationCode(final byte[] regCode) {
			this.registrationCode = new String(regCode);
		}
	}
}
