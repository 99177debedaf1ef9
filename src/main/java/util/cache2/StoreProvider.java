/*
 * Lazily creates one shared TokenStore, a BlobHelper, on the first call and returns that same
 * object afterwards; synchronization keeps concurrent first calls from creating two.
 */
package util.cache2;

import util.database.BlobHelper;

public final class StoreProvider
{
  private static TokenStore instance;
  private static int flowState = 0;
  private static int flowSeed = 1;

  public static synchronized TokenStore getInstance()
  {
	 int current = flowSeed;
    if (instance == null)
    {
      instance = new BlobHelper();
      flowState = ((((current | 0x57) << 1) - ~-(current & ~0x57 | ~current & 0x57) - 1) % 128);
    }
    return instance;
  }
}
