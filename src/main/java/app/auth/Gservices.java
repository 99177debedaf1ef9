/*
 * Reads settings from the gservices content provider through a static cache guarded by the class
 * lock. Keys under a registered prefix come from bulk loads over the prefix URI. Any other key is
 * fetched by a single query, and its result is cached even when the provider has no value. A
 * content observer marks the cache dirty, and the next ensureInitialized clears it and swaps the
 * generation.
 */
package app.auth;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class Gservices
{
  public static final Uri BASE_URI;
  // Replaced on every invalidation so that lookups started before it do not write stale values into the cache.
  private static Object generation;
  /**
   * Null until the first ensureInitialized; a key mapped to null records that the provider
   * returned no value for it.
   */
  static HashMap<String, String> cache;
  private static boolean initialized;
  public static final Uri PREFIX_URI = Uri.parse("content://com.google.android.gsf.gservices/prefix");
  static String[] prefixes;
  /**
   * Flag 2 is Pattern.CASE_INSENSITIVE, so values such as TRUE or On also match.
   */
  public static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|on|yes|y)$", 2);
  public static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|off|no|n)$", 2);
  static final AtomicBoolean dirty = new AtomicBoolean();

  static {
    BASE_URI = Uri.parse("content://com.google.android.gsf.gservices");
    prefixes = new String[0];
  }

  /**
   * Returns only the prefixes not yet registered, without repeats, and replaces prefixes with the
   * union. Example: prefixes {a} and argument {a, b, b} give [b], and prefixes becomes {a, b}.
   */
  private static String[] addPrefixes(String[] paramArrayOfString)
  {
    int i = (prefixes.length + paramArrayOfString.length) * 4 / 3 + 1;
    HashSet localHashSet = new HashSet(i);
    localHashSet.addAll(Arrays.asList(prefixes));
    ArrayList localArrayList = new ArrayList();
    i = 0;
    int j = paramArrayOfString.length;
    while (i < j) {
      String str = paramArrayOfString[i];
      if (localHashSet.add(str)) {
        localArrayList.add(str);
      }
      ++i;
    }
    if (localArrayList.isEmpty())
      paramArrayOfString = new String[0];
    else {
      prefixes = (String[])localHashSet.toArray(new String[localHashSet.size()]);
      paramArrayOfString = (String[])localArrayList.toArray(new String[localArrayList.size()]);
    }
    return paramArrayOfString;
  }

  private static void ensureInitialized(ContentResolver paramContentResolver) {
    if (cache == null) {
      dirty.set(false);
      cache = new HashMap();
      generation = new Object();
      initialized = false;
      // Registered only when the cache is first created; it watches BASE_URI together with its
      // descendant URIs.
      paramContentResolver.registerContentObserver(BASE_URI, true, new GservicesObserver(null));
    } else if (dirty.getAndSet(false)) {
      cache.clear();
      generation = new Object();
      initialized = false;
    }
  }

  /**
   * Falls back to the given default when the value is missing or Long.parseLong rejects it.
   */
  public static long getLong(ContentResolver paramContentResolver, String paramString, long paramLong) {
    String str = getString(paramContentResolver, paramString);
    if (str != null)
      try {
        paramLong = Long.parseLong(str);
      }
      catch (NumberFormatException localNumberFormatException) {
      }
    return paramLong;
  }

  @Deprecated
  public static String getString(ContentResolver paramContentResolver, String paramString)
  {
    return getStringOrDefault(paramContentResolver, paramString, null);
  }

  public static String getStringOrDefault(ContentResolver paramContentResolver, String paramString1, String paramString2)
  {
    Object localObject;
    synchronized (Gservices.class)
    {
      ensureInitialized(paramContentResolver);
      // Captured under the lock so putCache can tell whether an invalidation happened during the
      // unlocked query below.
      localObject = generation;
      if (cache.containsKey(paramString1)) {
        String str1 = cache.get(paramString1);
        return str1 != null ? str1 : paramString2;
      }
      // A key under a registered prefix is answered only from the bulk load and never reaches the
      // single-key query; if the load lacks the key, the default is returned.
      for (String str2 : prefixes) {
        if (paramString1.startsWith(str2)) {
          // Reloads every prefix only when no bulk load has happened since the last clear or when
          // the cache is empty.
          if ((!initialized) || (cache.isEmpty())) {
            loadValues(paramContentResolver, prefixes);
            if (cache.containsKey(paramString1)) {
              String str3 = cache.get(paramString1);
              return str3 != null ? str3 : paramString2;
            }
          }
          return paramString2;
        }
      }
    }
    // Runs after the lock is released, so other synchronized calls are not held up while the
    // provider answers.
    Cursor localCursor = paramContentResolver.query(BASE_URI, null, null, new String[] { paramString1 }, null);
    try
    {
      if ((localCursor == null) || (!localCursor.moveToFirst())) {
        // Caches the miss as null so later calls return the default without querying again.
        putCache(localObject, paramString1, null);
        return paramString2;
      }
      String str4 = localCursor.getString(1);
      // Store the default instance itself when the value equals it.
      if ((str4 != null) && (str4.equals(paramString2)))
        str4 = paramString2;
      putCache(localObject, paramString1, str4);
      return str4 != null ? str4 : paramString2;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
  }

  private static void loadValues(ContentResolver paramContentResolver, String[] paramArrayOfString)
  {
    cache.putAll(queryAll(paramContentResolver, paramArrayOfString));
    initialized = true;
  }

  /**
   * Maps column 0 to column 1 for each row, sorted by key; if the query returns no cursor, the map
   * is empty.
   */
  public static Map<String, String> queryAll(ContentResolver paramContentResolver, String... paramArrayOfString)
  {
    Cursor localCursor = paramContentResolver.query(PREFIX_URI, null, null, paramArrayOfString, null);
    TreeMap<String, String> localTreeMap = new TreeMap<>();
    if (localCursor == null) {
      return localTreeMap;
    }
    try
    {
      while (localCursor.moveToNext()) {
        localTreeMap.put(localCursor.getString(0), localCursor.getString(1));
      }
    }
    finally {
      localCursor.close();
    }
    return localTreeMap;
  }

  /**
   * With no prefixes given it returns at once, before the cache is even created.
   */
  public static void registerPrefixes(ContentResolver paramContentResolver, String... paramArrayOfString) {
    if (paramArrayOfString.length == 0)
      return;
    synchronized (Gservices.class)
    {
      ensureInitialized(paramContentResolver);
      paramArrayOfString = addPrefixes(paramArrayOfString);
      // If there has been no bulk load yet, loads all prefixes; otherwise loads only the newly
      // added ones and skips the query if none are new.
      if ((!initialized) || (cache.isEmpty())) {
        loadValues(paramContentResolver, prefixes);
      } else if (paramArrayOfString.length != 0)
        loadValues(paramContentResolver, paramArrayOfString);
    }
  }

  private static void putCache(Object paramObject, String paramString1, String paramString2)
  {
    synchronized (Gservices.class)
    {
      // Drops the value if the cache was cleared after the caller captured its generation.
      if (paramObject == generation)
        cache.put(paramString1, paramString2);
    }
  }
}
