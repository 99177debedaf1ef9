/*
 * After calling check on the client's config, builds a component name for the measurement service
 * class within the client's own context package and passes it with the client to
 * handleServiceComponent.
 */
package app.auth;

import android.content.ComponentName;
import android.content.Context;

class StartMeasurementServiceRunnable
  implements Runnable
{
  final MeasurementServiceClient.Connection connection;

  StartMeasurementServiceRunnable(MeasurementServiceClient.Connection paramConnection) {
    this.connection = paramConnection;
  }

  @Override
  public void run() {
    MeasurementServiceClient localClient = this.connection.outer;
    Context localContext = this.connection.outer.getContext();
    this.connection.outer.getConfig().check();
    MeasurementServiceClient.handleServiceComponent(localClient, new ComponentName(localContext, "com.google.android.gms.measurement.AppMeasurementService"));
  }
}
