/*
 * Holds a connection and a component name so that, when run, handleServiceComponent receives the
 * connection's outer client and that name.
 */
package app.auth;

import android.content.ComponentName;

class ServiceDisconnectRunnable
  implements Runnable
{
  final MeasurementServiceClient.Connection connection;
  final ComponentName name;

  ServiceDisconnectRunnable(MeasurementServiceClient.Connection paramConnection, ComponentName paramComponentName)
  {
    this.connection = paramConnection;
    this.name = paramComponentName;
  }

  @Override
  public void run()
  {
    MeasurementServiceClient.handleServiceComponent(this.connection.outer, this.name);
  }
}
