/*
 * Wraps the error code picked from the list in a Result and dispatches it as a TokenRequest with
 * the application's session. It then sets the activity result to -1 and finishes the activity, so
 * the request is sent before the screen closes.
 */
package app.auth;

import android.view.View;
import android.widget.AdapterView;

class ErrorItemClickListener implements AdapterView.OnItemClickListener {
    final ErrorListFragment owner;

    ErrorItemClickListener(ErrorListFragment errorListFragment) {
        this.owner = errorListFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ErrorCode error = (ErrorCode) parent.getAdapter().getItem(position);
        Session session = ((CoreApplication) this.owner.getActivity()
                .getApplication()).getSession();
        Result result = new Result(error);
        TokenRequest tokenRequest = new TokenRequest(session, result);
        tokenRequest.dispatch();
        this.owner.getActivity().setResult(-1);
        this.owner.getActivity().finish();
    }

}
