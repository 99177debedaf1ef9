/*
 * On any content change, marks the Gservices cache dirty so the next lookup clears it under the
 * lock.
 */
package app.auth;

import android.database.ContentObserver;
import android.os.Handler;

final class GservicesObserver extends ContentObserver
{
  GservicesObserver(Handler paramHandler)
  {
    super(paramHandler);
  }

  @Override
  public void onChange(boolean paramBoolean)
  {
    Gservices.dirty.set(true);
  }
}
