/*
 * Holds one process-wide pool of two threads, created when the class loads, which getExecutor
 * returns to every caller.
 */
package app.auth;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SharedExecutors {
  private static final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("GAC_Executor"));
  public static ExecutorService getExecutor() {
    return executor;
  }

}
