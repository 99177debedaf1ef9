/*
 * Completion screen fragment. Once its CompletedPresenter is attached, it sets a fixed title,
 * fills the status line with the presenter's getStatusText, and hands taps on the send_btn view to
 * a CompletedClickListener. newInstance passes the presenter id in the arguments under
 * "key_presenter_id", the same key the other fragments here use.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

@PresenterBinding(CompletedPresenter.class)
public class CompletedFragment extends BaseFragment<CompletedPresenter> {

    public static CompletedFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key_presenter_id", key);

        CompletedFragment fragment = new CompletedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_completed;
    }

    @Override
    public void onPresenterAttached() {
        TextView title = rootView.findViewById(R.id.title);
        title.setText("COMPLETED");

        TextView status = rootView.findViewById(R.id.completed_status);
        status.setText(this.getPresenter().getStatusText());

        // The view found under send_btn is held as cancelBtn. A tap reaches
        // CompletedView.onChallengeCancel through the presenter's onContinue.
        View cancelBtn = rootView.findViewById(R.id.send_btn);
        cancelBtn.setOnClickListener(new CompletedClickListener(CompletedFragment.this));
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
