/*
 * Posted after an upload finishes; only when stopSelfResult returns true for this request id does
 * it call check on the config and log that the last upload request was processed.
 */
package app.auth;

class UploadCallbackRunnable
  implements Runnable
{
  final UploadRunnable outer;

  UploadCallbackRunnable(UploadRunnable paramUploadRunnable)
  {
    this.outer = paramUploadRunnable;
  }

  @Override
  public void run()
  {
    if (this.outer.owner.callback.stopSelfResult(this.outer.requestId)) {
      this.outer.task.getConfig().check();
      this.outer.logger.verbose().log("Local AppMeasurementService processed last upload request");
    }
  }
}
