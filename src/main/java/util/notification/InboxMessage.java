package util.notification;

import util.json.binding.annotation.PropertyName;

public class InboxMessage {
	@PropertyName(value = "providerId")
	public String providerId;
	@PropertyName(value = "messageId")
	public String messageId;
	@PropertyName(value = "readNotificationRequested")
	public boolean readNotificationRequested;
	@PropertyName(value = "contentType")
	public String contentType;
	@PropertyName(value = "content")
	public String content;
	@PropertyName(value = "utcMessageExpireDate")
	public long utcMessageExpireDate;
}
