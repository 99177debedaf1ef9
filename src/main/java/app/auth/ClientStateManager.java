/*
 * Drives a connection through disconnected, connecting and connected phases, each a
 * ConnectionState object held in currentState, to which connect, disconnect, API calls and client
 * callbacks are delegated. Transitions happen in startConnecting, switchToConnected and onFailure
 * under the shared lock. Each transition calls begin on the new state and signals stateChanged so
 * threads waiting in blockingConnect or awaitConnection check the state again. Work tied to one
 * state is posted as a StateTask to a handler on the given looper and is dropped if the state has
 * changed by the time it runs.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.signin.SignInOptions;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Manages the client's state and handles connection lifecycle transitions.
 * Coordinates multiple underlying clients and manages the overall connection state.
 */
public class ClientStateManager implements ClientConnection, ConnectionListener {
   /**
    * Every underlying client by key; getResult checks it, disconnectClients disconnects each one
    * and dump prints the clients named by optionalApis.
    */
   final Map<Api.AnyClientKey<?>, Api.Client> clients;
   final Map<ApiDescriptor<?>, Boolean> optionalApis;
   final GoogleApiAvailabilityLight settingsHelper;
   final ConnectionListener.Callbacks connectionCallbacks;
   final Api.AbstractClientBuilder<? extends ExtendedClient, SignInOptions> clientBuilder;
   /**
    * Per-key results returned by getResult for clients that are not connected; emptied whenever
    * disconnect reports that the state actually disconnected.
    */
   final Map<Api.AnyClientKey<?>, ConnectionResult> resultCache = new HashMap<>();
   final ClientOwner callbacks;
   private final Context context;
   private final Lock stateLock;
   private final ServiceSettings clientSettings;
   private final Condition stateChanged;
   private final MessageHandler handler;
   /**
    * Volatile so isConnected and isConnecting see the latest state without taking the lock; every
    * assignment happens under stateLock.
    */
   private volatile ConnectionState currentState;
   int mode;
   /**
    * Last failure recorded by onFailure; the blocking connect methods return it when they end
    * without connecting, and a default failure result when none was recorded.
    */
   private ConnectionResult failureResult = null;

   public ClientStateManager(Context context, ClientOwner owner, Lock lock, Looper looper, ServiceSettings serviceSettings, Map<Api.AnyClientKey<?>, Api.Client> clients, GoogleApiAvailabilityLight settingsHelper, Map<ApiDescriptor<?>, Boolean> optionalApis, Api.AbstractClientBuilder<? extends ExtendedClient, SignInOptions> clientBuilder, ArrayList<ClientCallbacks> clientCallbacks, ConnectionListener.Callbacks connectionCallbacks) {
      this.context = context;
      this.stateLock = lock;
      this.clientSettings = serviceSettings;
      this.clients = clients;
      this.settingsHelper = settingsHelper;
      this.optionalApis = optionalApis;
      this.clientBuilder = clientBuilder;
      this.callbacks = owner;
      this.connectionCallbacks = connectionCallbacks;

      for(ClientCallbacks clientCallback : clientCallbacks) {
         clientCallback.attach(this);
      }

      this.handler = new MessageHandler(looper);
      this.stateChanged = lock.newCondition();
      // Starting disconnected means the first connect call is handled by DisconnectedState.
      this.currentState = new DisconnectedState(this);
   }

   @Override
   public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
      this.connect();
      long remainingNanos = unit.toNanos(timeout);

      // awaitNanos returns the time still left, so the budget shrinks across wakeups: a 5 s
      // timeout is 5,000,000,000 ns, and a signal after 2 s leaves about 3,000,000,000 for the
      // next check.
      while(this.isConnecting()) {
         try {
            if (remainingNanos <= 0L) {
               // Once the budget is used up the attempt is abandoned with disconnect before the
               // timeout result is returned.
               this.disconnect();
               return new ConnectionResult(14, null);
            }

            remainingNanos = this.stateChanged.awaitNanos(remainingNanos);
         } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so the caller can still see it.
            Thread.currentThread().interrupt();
            return new ConnectionResult(15, null);
         }
      }

      if (this.isConnected()) {
         return ConnectionResult.RESULT_SUCCESS;
      } else {
         // The default result covers the case where the state left connecting without onFailure
         // recording a result.
         return this.failureResult != null ? this.failureResult : new ConnectionResult(13, null);
      }
   }

   @Override
   public ConnectionResult awaitConnection() {
      this.connect();

      while(this.isConnecting()) {
         try {
            this.stateChanged.await();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ConnectionResult(15, null);
         }
      }

      if (this.isConnected()) {
         return ConnectionResult.RESULT_SUCCESS;
      } else {
         return this.failureResult != null ? this.failureResult : new ConnectionResult(13, null);
      }
   }

   @Override
   @Nullable
   public ConnectionResult getResult(@NonNull ApiDescriptor<?> api) {
      // Returns null when the key has no client, or when its client is not connected and has no
      // cached result.
      Api.AnyClientKey<?> key = api.getKey();
      if (this.clients.containsKey(key)) {
         if (this.clients.get(key).isConnected()) {
            return ConnectionResult.RESULT_SUCCESS;
         }

         if (this.resultCache.containsKey(key)) {
            return this.resultCache.get(key);
         }
      }

      return null;
   }

   @Override
   public <A extends Api.AnyClient, R extends Result, T extends ApiCallSupport.ApiCall<R, A>> T submitApiCall(@NonNull T call) {
      // The call is prepared before the current state decides whether to run it now or hold it.
      call.prepare();
      return this.currentState.submit(call);
   }

   @Override
   public <A extends Api.AnyClient, T extends ApiCallSupport.ApiCall<? extends Result, A>> T enqueueApiCall(@NonNull T call) {
      call.prepare();
      return this.currentState.enqueue(call);
   }

   @Override
   public void connect() {
      this.currentState.connect();
   }

   @Override
   public void disconnect() {
      // The cache is cleared only when the state reports that it did disconnect.
      if (currentState.disconnect()) {
         this.resultCache.clear();
      }

   }

   @Override
   public void onConnectionSuspended(int cause) {
      stateLock.lock();

      try {
         currentState.onConnectionSuspended(cause);
      } finally {
         stateLock.unlock();
      }
   }

   @Override
   public void onConnectionResult(@NonNull ConnectionResult status, @NonNull ApiDescriptor<?> api, boolean optional) {
      stateLock.lock();

      try {
         currentState.onConnectionResult(status, api, optional);
      } finally {
         stateLock.unlock();
      }
   }

   @Override
   public void onConnected(@Nullable Bundle connectionHint) {
      stateLock.lock();

      try {
         currentState.onConnected(connectionHint);
      } finally {
         stateLock.unlock();
      }
   }

   @Override
   public void connectIfNeeded() {
      if (this.isConnected()) {
         // The cast holds because isConnected has just checked that the state is a ConnectedState.
         ConnectedState connectedState = (ConnectedState)this.currentState;
         connectedState.maintain();
      }
   }

   @Override
   public void onStopped() {
   }

   @Override
   public boolean isValidTarget(ConnectionTarget target) {
      // Always false, whatever target is passed.
      return false;
   }

   @Override
   public boolean isConnected() {
      return this.currentState instanceof ConnectedState;
   }

   @Override
   public boolean isConnecting() {
      return this.currentState instanceof ConnectingState;
   }

   void startConnecting() {
      stateLock.lock();

      try {
         // Each attempt gets a fresh ConnectingState, so StateTasks made for an earlier attempt no
         // longer match currentState.
         currentState = new ConnectingState(this, settingsHelper, optionalApis, clientSettings, clientBuilder, stateLock, context);
         currentState.begin();
         // Waiters are woken only after begin, so they see a state that is already started.
         stateChanged.signalAll();
      } finally {
         stateLock.unlock();
      }
   }

   void switchToConnected() {
      stateLock.lock();

      try {
         // The owner is told before the state becomes ConnectedState.
         callbacks.beforeConnected();
         currentState = new ConnectedState(this);
         currentState.begin();
         stateChanged.signalAll();
      } finally {
         stateLock.unlock();
      }
   }

   void onFailure(ConnectionResult status) {
      stateLock.lock();

      try {
         // Recorded before the state changes, so a waiter woken by signalAll finds the failure
         // already stored.
         failureResult = status;
         currentState = new DisconnectedState(this);
         currentState.begin();
         stateChanged.signalAll();
      } finally {
         stateLock.unlock();
      }
   }

   // The exception is rethrown on the handler's thread.
   void postFailure(RuntimeException exception) {
      // Message id 2 is the one handleMessage rethrows.
      Message message = handler.obtainMessage(2, exception);
      handler.sendMessage(message);
   }

   void postStateTask(StateTask task) {
      // Message id 1 makes handleMessage call runIfCurrent on the looper's thread.
      Message message = handler.obtainMessage(1, task);
      handler.sendMessage(message);
   }

   void disconnectClients() {
      for(Api.Client client : clients.values()) {
         client.disconnect();
      }

   }

   @Override
   public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
      // Each client's dump is indented two spaces deeper than the state line.
      String innerPrefix = String.valueOf(prefix).concat("  ");
      writer.append(prefix).append("mState=").println(currentState);

      // Only clients whose APIs are keys of optionalApis are dumped, and each of those keys is
      // looked up in clients.
      for(ApiDescriptor<?> api : optionalApis.keySet()) {
         writer.append(prefix).append(api.getName()).println(":");
         clients.get(api.getKey()).dump(innerPrefix, fd, writer, args);
      }

   }

   /** Work that only runs if the manager is still in the state it was created for. */
   abstract static class StateTask {
      /**
       * Compared by reference in runIfCurrent.
       */
      private final ConnectionState state;

      protected StateTask(ConnectionState state) {
         this.state = state;
      }

      protected abstract void execute();

      public final void runIfCurrent(ClientStateManager manager) {
         manager.stateLock.lock();

         try {
            // Every transition creates a new state object, so a task made for an earlier state is
            // skipped even when the current state has the same class.
            if (manager.currentState != this.state) {
               return;
            }

            // execute runs while the manager lock is held, so it sees and changes state without
            // racing the transitions.
            this.execute();
         } finally {
            manager.stateLock.unlock();
         }

      }
   }

   /**
    * Dispatches messages on the looper passed to the manager: id 1 runs a StateTask, id 2 rethrows
    * an exception and any other id is logged.
    */
   final class MessageHandler extends Handler {
      MessageHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
         case 1:
            ((StateTask)message.obj).runIfCurrent(ClientStateManager.this);
            break;
         case 2:
            throw (RuntimeException)message.obj;
         default:
            int what = message.what;
            // Unknown ids are logged and otherwise ignored.
            Log.w("GACStateManager", (new StringBuilder(31)).append("Unknown message id: ").append(what).toString());
         }

      }
   }
}
