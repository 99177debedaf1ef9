/*
 * On click, dispatches a TokenRequest carrying the fixed ERROR_CODE_OTP_IDP_RUNTIME result with
 * the application's session. Unlike a list tap, it neither sets an activity result nor finishes
 * the activity.
 */
package app.auth;

import android.view.View;

class ErrorListRetryListener implements View.OnClickListener {
    final ErrorListFragment owner;

    ErrorListRetryListener(ErrorListFragment errorListFragment) {
        this.owner = errorListFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Session session = ((CoreApplication) this.owner.getActivity().getApplication()).getSession();
        Result generatedObject = new Result(ErrorCode.ERROR_CODE_OTP_IDP_RUNTIME);
        TokenRequest tokenRequest = new TokenRequest(session, generatedObject);
        tokenRequest.dispatch();
    }
}
