package app.auth;

import android.app.ActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide registry. {@link #isAppRunning()} tells whether the app is on screen, so that a push is
 * handed to the open activity instead of being posted as a notification.
 */
public class ComponentRegistry {

  private static final ComponentRegistry INSTANCE = new ComponentRegistry();

  // Content handlers (encoders) by MIME type.
  private final Map<String, Object> handlers = new HashMap<String, Object>();

  public static ComponentRegistry getInstance() {
    return INSTANCE;
  }

  public synchronized boolean contains(String mimeType) {
    return handlers.containsKey(mimeType);
  }

  public synchronized Object get(String mimeType) {
    return handlers.get(mimeType);
  }

  /**
   * True while one of this app's activities is in the foreground or visible, read from the
   * system's importance of this process.
   */
  public static boolean isAppRunning() {
    ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
    ActivityManager.getMyMemoryState(state);
    return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        || state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
  }
}
