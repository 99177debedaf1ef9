/*
 * Protocol exception carrying a list of notification profiles, built either by wrapping another
 * exception or from a headers response. The list is never null, but it is shared with the caller
 * rather than copied.
 */
package util.notify;

import java.util.ArrayList;
import java.util.List;

import app.auth.NotificationProfile;
import app.auth.NotificationProfiles;
import app.auth.ServerException;
import util.error.ProtocolException;
import util.http2.ResponseTypes.HeadersResponse;

public final class NotificationException extends ProtocolException implements NotificationProfiles {


	private final List<NotificationProfile> notificationProfiles;
	
	/*
	 * Wraps the cause and message of another exception
	 * 
	 * @param e
	 */
	public NotificationException (Exception e) {
		// Only the wrapped exception's cause and message are kept, and the profile list starts
		// empty.
		super(new ServerException(e.getCause(), e.getMessage()));
		notificationProfiles = new ArrayList<NotificationProfile>();
		}
	
	/*
	 * Normal construction
	 * 
	 * @param rsp
	 * @param profiles
	 * @param msg
	 */
	public NotificationException (HeadersResponse rsp, List<NotificationProfile> profiles, String msg) {
		super(rsp, null, msg);
		this.notificationProfiles = (profiles == null) ? new ArrayList<NotificationProfile>() : profiles;
		}

	@Override
	public List<NotificationProfile> getNotificationProfiles() {
		return notificationProfiles;
		}
	}
