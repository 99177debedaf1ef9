package app.auth;

import com.google.android.gms.tasks.Task;

public abstract interface Provider
{
  /**
   * The FetchResult arrives through the returned Task.
   */
  public abstract Task<FetchResult> fetch(boolean paramBoolean);
}
