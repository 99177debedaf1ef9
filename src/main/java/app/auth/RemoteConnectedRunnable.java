/*
 * Completes a remote connection under the connection's lock: it clears the connecting flag and, if
 * the outer client is not yet connected, logs at debug level and sets the captured service.
 */
package app.auth;

class RemoteConnectedRunnable
  implements Runnable
{
  final MeasurementServiceClient.Connection connection;
  final MeasurementService helper;

  RemoteConnectedRunnable(MeasurementServiceClient.Connection paramConnection, MeasurementService paramMeasurementService)
  {
    this.connection = paramConnection;
    this.helper = paramMeasurementService;
  }

  @Override
  public void run()
  {
    synchronized (this.connection)
    {
      this.connection.connecting = false;
      // A client that is already connected keeps its current service, and the helper passed in
      // here is left unused.
      if (!this.connection.outer.isConnected()) {
        this.connection.outer.getLogger().debug().log("Connected to remote service");
        this.connection.outer.setService(this.helper);
      }
      return;
    }
  }
}
