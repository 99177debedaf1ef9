package app.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.SignInOptions;

import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Waits until every client is connected or has reported a result. A failed required API fails
 * the whole connection; a failed optional API is only kept in the result cache. No client here
 * signs in, so the availability helper, settings, sign-in builder, lock and context are not used.
 */
class ConnectingState extends ConnectionState {

   ConnectingState(ClientStateManager manager, GoogleApiAvailabilityLight availability,
                   Map<ApiDescriptor<?>, Boolean> optionalApis, ServiceSettings settings,
                   Api.AbstractClientBuilder<? extends ExtendedClient, SignInOptions> builder,
                   Lock lock, Context context) {
      super(manager);
   }

   @Override
   void begin() {
      manager.resultCache.clear();
      switchIfDone();
   }

   @Override
   void connect() {
      // Already connecting.
   }

   @Override
   boolean disconnect() {
      manager.onFailure(null);
      return true;
   }

   @Override
   void onConnected(Bundle connectionHint) {
      switchIfDone();
   }

   @Override
   void onConnectionResult(ConnectionResult status, ApiDescriptor<?> api, boolean optional) {
      manager.resultCache.put(api.getKey(), status);
      if (!status.isSuccess() && !optional) {
         manager.onFailure(status);
      } else {
         switchIfDone();
      }
   }

   private void switchIfDone() {
      for (Map.Entry<Api.AnyClientKey<?>, Api.Client> client : manager.clients.entrySet()) {
         if (!client.getValue().isConnected() && !manager.resultCache.containsKey(client.getKey())) {
            return;
         }
      }
      manager.switchToConnected();
   }
}
