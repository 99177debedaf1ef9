package util.security;

import android.os.Debug;

/**
 * Detects the presence of a debugger.
 */
public final class DebugDetector {
	/**
	 * Checks whether a debugger is present.
	 *
	 * @return <code>true</code> if a debugger is active; <code>false</code>
	 *         otherwise.
	 */
	public static boolean isDebugging() {
		return DebugDetector.checkDebuggerConnected();
	}

	/**
	 * Checks whether a debugger is connected.
	 *
	 * @return <code>true</code> if and only if the Virtual Machine is being
	 *         monitored by a debugger.
	 */
	private static boolean checkDebuggerConnected() {
		return Debug.isDebuggerConnected();
	}
}
