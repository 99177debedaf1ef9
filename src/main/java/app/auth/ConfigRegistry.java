/*
 * Keeps one shared ConfigRegistry in an atomic reference: getInstance returns null until
 * getOrCreate first runs, and getOrCreate installs an instance only when none is set yet.
 */
package app.auth;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfigRegistry
{
  private static final AtomicReference<ConfigRegistry> INSTANCE = new AtomicReference();

  ConfigRegistry(Context paramContext)
  {
  }

  @Nullable
  public static ConfigRegistry getInstance()
  {
    return (ConfigRegistry)INSTANCE.get();
  }

  public static ConfigRegistry getOrCreate(Context paramContext)
  {
    // A new instance is built on every call, but compareAndSet keeps only the first one stored, so
    // racing callers all get the same instance back.
    INSTANCE.compareAndSet(null, new ConfigRegistry(paramContext));
    return (ConfigRegistry)INSTANCE.get();
  }

  public ConfigEntry lookup(@NonNull String paramString)
  {
    return null;
  }

  public void setListener(@NonNull ConfigListener paramConfigListener)
  {
  }

  public Set<String> listKeys()
  {
    return Collections.emptySet();
  }
}
