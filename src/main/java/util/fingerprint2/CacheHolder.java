/*
 * Lazily creates one shared DeviceInfo as the CacheStore2 and hands that same instance to every
 * caller.
 */
package util.fingerprint2;

public final class CacheHolder
{
	private static CacheStore2 session;


	private static int stateSeed = 0;
	private static int stateNext = 1;

	/**
	 * Synchronized so concurrent first calls cannot each build a separate store.
	 */
	public static synchronized CacheStore2 getInstance(
		)
	{
		if ( session == null )
		{
			session = new DeviceInfo();
			// obfuscation counter, has no effect on the result
			int seed = stateSeed; int next = ((seed | 9) << 1) - (seed ^ 9); stateNext = next % 128; if (next % 2 == 0) {};
		}
		return session;
	}
}
