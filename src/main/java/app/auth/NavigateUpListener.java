/*
 * Click handler for toolbar navigation that calls releaseHelpers on its activity, which in
 * BasePresenterActivity performs a back press.
 */
package app.auth;

import android.view.View;

 class NavigateUpListener implements View.OnClickListener {

    final BasePresenterActivity owner;

    NavigateUpListener(BasePresenterActivity basePresenterActivity) {
        this.owner = basePresenterActivity;
    }

    @Override
    public void onClick(View view) {
        owner.releaseHelpers();
    }
}
