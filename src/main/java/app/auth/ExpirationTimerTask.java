/*
 * Timer callback that clears an OobMessageHandler's pending flag when the scheduled expiration
 * time arrives.
 */
package app.auth;

import java.util.TimerTask;

public class ExpirationTimerTask extends TimerTask {
	private final OobMessageHandler handler;

	public ExpirationTimerTask(OobMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.setPending(false);
	}
}
