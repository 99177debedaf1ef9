/*
 * The manager's connected state: calls run at once on the client stored under their key. A
 * suspended connection or a dropped client sends the manager back to connecting, and disconnecting
 * reports a failure with no status.
 */
package app.auth;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

/**
 * Every required client is connected; calls run on their clients.
 */
class ConnectedState extends ConnectionState {

   ConnectedState(ClientStateManager manager) {
      super(manager);
   }

   @Override
   void begin() {
   }

   /** Connects again when a client has dropped its connection. */
   void maintain() {
      // The first client found disconnected restarts the connection, and the return keeps
      // startConnecting from running more than once.
      for (Api.Client client : manager.clients.values()) {
         if (!client.isConnected()) {
            manager.startConnecting();
            return;
         }
      }
   }

   @Override
   void connect() {
   }

   @Override
   boolean disconnect() {
      // A null status marks a disconnect that carries no connection error. The return value of
      // true tells the manager it is disconnected.
      manager.onFailure(null);
      return true;
   }

   @Override
   <A extends Api.AnyClient, R extends Result, T extends ApiCallSupport.ApiCall<R, A>> T submit(T call) {
      return run(call);
   }

   @Override
   <A extends Api.AnyClient, T extends ApiCallSupport.ApiCall<? extends Result, A>> T enqueue(T call) {
      return run(call);
   }

   @Override
   void onConnectionSuspended(int cause) {
      manager.startConnecting();
   }

   @SuppressWarnings("unchecked")
   private <A extends Api.AnyClient, T extends ApiCallSupport.ApiCall<? extends Result, A>> T run(T call) {
      // Map.get yields null when no client is held under the call's key, so run then receives
      // null.
      A client = (A) manager.clients.get(call.getClientKey());
      call.run(client);
      return call;
   }
}
