/*
 * Completes a connection under the connection's lock: it clears the connecting flag and, unless
 * the outer client already reports connected, logs and hands the client the service captured at
 * construction.
 */
package app.auth;

class ConnectedRunnable
  implements Runnable
{
  final MeasurementServiceClient.Connection owner;
  final MeasurementService helper;

  ConnectedRunnable(MeasurementServiceClient.Connection paramConnection, MeasurementService paramMeasurementService)
  {
    this.owner = paramConnection;
    this.helper = paramMeasurementService;
  }

  @Override
  public void run()
  {
    // Holding the connection's monitor makes the flag reset and the connected check one step for
    // other code that locks the same connection.
    synchronized (this.owner)
    {
      this.owner.connecting = false;
      if (!this.owner.outer.isConnected()) {
        this.owner.outer.getLogger().verbose().log("Connected to service");
        this.owner.outer.setService(this.helper);
      }
      return;
    }
  }
}
