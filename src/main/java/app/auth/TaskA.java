/*
 * DelayedTask whose execution, on a worker thread, calls runFirstTask on the owner it was built
 * with.
 */
package app.auth;

import androidx.annotation.WorkerThread;

class TaskA extends DelayedTask
{
  final DelayedTaskOwner owner;

  TaskA(DelayedTaskOwner paramOwner, StoreOwner paramStoreOwner)
  {
    super(paramStoreOwner);
    this.owner = paramOwner;
  }

  @Override
  @WorkerThread
  public void onExecute()
  {
    this.owner.runFirstTask();
  }
}
