/*
 * State with no client connected. begin() has the manager disconnect its clients, and disconnect()
 * simply returns true.
 */
package app.auth;

/**
 * No client is connected; connect() starts connecting.
 */
class DisconnectedState extends ConnectionState {

   DisconnectedState(ClientStateManager manager) {
      super(manager);
   }

   @Override
   void begin() {
      manager.disconnectClients();
   }

   @Override
   void connect() {
      manager.startConnecting();
   }

   @Override
   boolean disconnect() {
      return true;
   }
}
