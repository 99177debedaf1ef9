/*
 * Runs prepareUpload and then upload on the store owner, then posts an UploadCallbackRunnable to
 * the helper's handler, so the stop-and-log step runs on that handler's thread after the upload
 * returns.
 */
package app.auth;

class UploadRunnable
  implements Runnable
{
  final MeasurementServiceHelper owner;
  final StoreOwner task;
  final int requestId;
  final AppIdFormatter logger;

  UploadRunnable(MeasurementServiceHelper paramServiceHelper, StoreOwner paramStoreOwner, int paramInt, AppIdFormatter paramAppIdFormatter)
  {
    this.owner = paramServiceHelper;
    this.task = paramStoreOwner;
    this.requestId = paramInt;
    this.logger = paramAppIdFormatter;
  }

  @Override
  public void run() {
    this.task.prepareUpload();
    this.task.upload();
    this.owner.handler.post(new UploadCallbackRunnable(this));
  }
}
