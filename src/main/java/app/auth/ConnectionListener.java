package app.auth;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Receives the connection events of the API clients.
 */
public interface ConnectionListener extends GoogleApiClient.ConnectionCallbacks {

   /** One API's client reports the result of its connection attempt. */
   void onConnectionResult(ConnectionResult status, ApiDescriptor<?> api, boolean optional);

   /** The owner's callbacks, kept by ClientStateManager. */
   interface Callbacks {
   }
}
