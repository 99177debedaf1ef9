/*
 * Contract for one connection over several API clients: connecting and disconnecting, a blocking
 * connect bounded by a timeout and one without a limit, per-API connection results, and handing
 * ApiCalls over to run either at once or queued. It also reports its progress through isConnected
 * and isConnecting, and can dump its state to a writer.
 */
package app.auth;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * A connection to a set of API clients, as ClientStateManager runs it.
 */
public interface ClientConnection {

   ConnectionResult blockingConnect(long timeout, TimeUnit unit);

   ConnectionResult awaitConnection();

   ConnectionResult getResult(ApiDescriptor<?> api);

   <A extends Api.AnyClient, R extends Result, T extends ApiCallSupport.ApiCall<R, A>> T submitApiCall(T call);

   <A extends Api.AnyClient, T extends ApiCallSupport.ApiCall<? extends Result, A>> T enqueueApiCall(T call);

   void connect();

   void disconnect();

   void connectIfNeeded();

   void onStopped();

   boolean isValidTarget(ConnectionTarget target);

   boolean isConnected();

   boolean isConnecting();

   void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
