/*
 * Protocol exception that also reports whether a message is pending. The flag comes from the
 * secure field of a data, timed or cached response passed at construction, and otherwise stays
 * false.
 */
package util.error;

import app.auth.PendingMessageStatus;
import app.auth.ServerException;
import util.http2.ResponseTypes.BaseResponse;
import util.http2.ResponseTypes.CachedResponse;
import util.http2.ResponseTypes.DataResponse;
import util.http2.ResponseTypes.TimedResponse;

public class PendingMessageException extends ProtocolException implements PendingMessageStatus {

	private boolean pending = false;
	
	/**
	 * No response is given here, so isMessagePending stays false.
	 */
	public PendingMessageException(ServerException se) {
		super(se);
		}
	
	public PendingMessageException(BaseResponse rsp, ServerException exception, String msg) {
		super(rsp, exception, msg);
		applyEvent(rsp);
		}
	
	/*
	 * Update status from response
	 * 
	 * @param rsp
	 */
	private void applyEvent (BaseResponse rsp) {
		// The type checks run without else, so a later matching type overrides an earlier one; a
		// null response leaves the flag false.
		if (rsp != null) {
			if (rsp instanceof DataResponse) {
				pending = ((DataResponse) rsp).secure;
				}
			if (rsp instanceof TimedResponse) {
				pending = ((TimedResponse) rsp).secure;
				}
			if (rsp instanceof CachedResponse) {
				pending = ((CachedResponse) rsp).secure;
				}
			}
		}

	public PendingMessageException(TimedResponse rsp) {
		super(rsp);
		applyEvent(rsp);
		}
	
	public PendingMessageException(CachedResponse rsp) {
		super(rsp);
		applyEvent(rsp);
		}
	
	@Override
	public boolean isMessagePending() {
		return pending;
		}
	}
