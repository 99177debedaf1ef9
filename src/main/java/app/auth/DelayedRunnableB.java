/*
 * When run, calls applyDelay on the owner with the delay that was captured at construction.
 */
package app.auth;

class DelayedRunnableB
  implements Runnable
{
  final DelayedTaskOwner owner;
  final long delay;

  DelayedRunnableB(DelayedTaskOwner paramOwner, long paramLong)
  {
    this.owner = paramOwner;
    this.delay = paramLong;
  }

  @Override
  public void run() {
    this.owner.applyDelay(this.delay);
  }
}
