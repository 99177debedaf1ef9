package app.auth;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

/**
 * Calls handed to a ClientStateManager.
 */
public final class ApiCallSupport {

   private ApiCallSupport() {
   }

   /** One call on the client held under getClientKey(), giving a result R. */
   public abstract static class ApiCall<R extends Result, A extends Api.AnyClient> {

      /** Readies the call; called once when it is handed to the manager. */
      public abstract void prepare();

      public abstract Api.AnyClientKey<A> getClientKey();

      /** Runs the call on its connected client. */
      public abstract void run(A client);
   }
}
