/*
 * DelayedTask whose execution calls runTask on the single-task owner given at construction.
 */
package app.auth;

class TaskC extends DelayedTask
{
  final SingleTaskOwner owner;

  TaskC(SingleTaskOwner paramOwner, StoreOwner paramStoreOwner)
  {
    super(paramStoreOwner);
    this.owner = paramOwner;
  }

  @Override
  public void onExecute() {
    this.owner.runTask();
  }
}
