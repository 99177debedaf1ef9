/*
 * On every dismissal of the dialog it resets the loading state of the host activity's presenter,
 * which it casts to BaseActivityPresenter.
 */
package app.auth;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

  final BaseActivity activity;

  DialogDismissListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    BaseActivityPresenter baseActivityPresenter = (BaseActivityPresenter) activity.getPresenter();
    baseActivityPresenter.resetLoading();
  }
}
