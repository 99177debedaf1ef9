/*
 * When run, passes the owner and the delay captured at construction to the static
 * DelayedTaskOwner.handleDelayed.
 */
package app.auth;

class DelayedRunnableA
  implements Runnable
{
  final DelayedTaskOwner owner;
  final long delay;

  DelayedRunnableA(DelayedTaskOwner paramOwner, long paramLong)
  {
    this.owner = paramOwner;
    this.delay = paramLong;
  }

  @Override
  public void run() {
    DelayedTaskOwner.handleDelayed(this.owner, this.delay);
  }
}
