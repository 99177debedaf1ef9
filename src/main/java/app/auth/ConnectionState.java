package app.auth;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

/**
 * One state of a ClientStateManager (disconnected, connecting, connected). The manager calls it
 * under its state lock.
 */
abstract class ConnectionState {

   final ClientStateManager manager;

   ConnectionState(ClientStateManager manager) {
      this.manager = manager;
   }

   /** Called once, when the manager enters this state. */
   abstract void begin();

   abstract void connect();

   /** Returns true when the manager is disconnected afterwards. */
   abstract boolean disconnect();

   /** Calls are only run while connected. */
   <A extends Api.AnyClient, R extends Result, T extends ApiCallSupport.ApiCall<R, A>> T submit(T call) {
      throw new IllegalStateException("The client is not connected yet.");
   }

   <A extends Api.AnyClient, T extends ApiCallSupport.ApiCall<? extends Result, A>> T enqueue(T call) {
      throw new IllegalStateException("The client is not connected yet.");
   }

   void onConnected(Bundle connectionHint) {
   }

   void onConnectionSuspended(int cause) {
   }

   void onConnectionResult(ConnectionResult status, ApiDescriptor<?> api, boolean optional) {
   }
}
