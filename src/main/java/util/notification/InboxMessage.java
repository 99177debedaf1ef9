/*
 * Plain data holder for one inbox message, filled field by field from a parsed JSON object; absent
 * keys leave the defaults (null, false or 0).
 */
package util.notification;

import com.google.gson.annotations.SerializedName;

public class InboxMessage {
	@SerializedName(value = "providerId")
	public String providerId;
	@SerializedName(value = "messageId")
	public String messageId;
	@SerializedName(value = "readNotificationRequested")
	public boolean readNotificationRequested;
	@SerializedName(value = "contentType")
	public String contentType;
	@SerializedName(value = "content")
	public String content;
	@SerializedName(value = "utcMessageExpireDate")
	public long utcMessageExpireDate;
}
