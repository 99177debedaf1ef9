/*
 * Terms dialog listener for RegisterFragment. Declining dismisses the progress dialog. Accepting
 * records the grant in the presenter and continues to the permission step. The neutral button
 * opens the terms URL through an ACTION_VIEW intent.
 */
package app.auth;

import android.content.Intent;
import android.net.Uri;

class TermsCallback extends EmptyListener<String> {
    final RegisterFragment fragment;

    TermsCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNegative() {
        fragment.dismissProgressDialog();
    }

    @Override
    public void onPositive() {
        fragment.getPresenter().setPermissionGranted();
        fragment.restorePresenterFromArgs();
    }

    @Override
    public void onNeutral() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.terms_and_conditions_url)));
        fragment.startActivity(browserIntent);
    }
}
