/*
 * Lists a fixed set of error codes that a user can send back. The adapter built from that set
 * feeds the list, and each row shows a code's toString. A tap on a row goes to
 * ErrorItemClickListener. The continue button goes to ErrorListRetryListener, which dispatches one
 * fixed code without closing the screen.
 */
package app.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(ErrorListPresenter.class)
public class ErrorListFragment extends BaseFragment<ErrorListPresenter> {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screen;
    }

    public static ErrorListFragment newInstance(String presenterId) {
        Bundle args = new Bundle();
        args.putString("key_presenter_id", presenterId);

        ErrorListFragment fragment = new ErrorListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onPresenterAttached() {
        super.onPresenterAttached();
        rootView.findViewById(R.id.promise_howto_continue).setOnClickListener(new ErrorListRetryListener(this));
        ListView listError = (ListView) rootView.findViewById(R.id.errorList);
        listError.setAdapter(new ErrorCodeAdapter(getActivity()));
        listError.setOnItemClickListener(new ErrorItemClickListener(this));
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Adapter over an in-memory list filled once in the constructor; positions index straight into
     * that list, so getItem, getErrorCode and getView all share the same order.
     */
    public static class ErrorCodeAdapter extends BaseAdapter {
        private final Activity activity;
        private final List<ErrorCode> errorCodes;

        public ErrorCodeAdapter(Activity activity2) {
            this.activity = activity2;
            // The order of these adds is the row order on screen; there are eight entries, so
            // getCount returns 8.
            this.errorCodes = new ArrayList();
            this.errorCodes.add(ErrorCode.ERROR_CODE_NULL_POINTER);
            this.errorCodes.add(ErrorCode.ERROR_CODE_NULL_POINTER);
            this.errorCodes.add(ErrorCode.ERROR_CODE_OTP_IDP);
            this.errorCodes.add(ErrorCode.ERROR_CODE_OTP_IDP_RUNTIME);
            this.errorCodes.add(ErrorCode.ERROR_CODE_OTP_IDP_STORAGE);
            this.errorCodes.add(ErrorCode.ERROR_CODE_OTP_DEVICE_FINGERPRINT);
            this.errorCodes.add(ErrorCode.ERROR_CODE_OTP_PASSWORD_MANAGER);
            this.errorCodes.add(ErrorCode.ERROR_CODE_GENERIC);
        }

        @Override
        public int getCount() {
            return this.errorCodes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the ErrorCode itself, which ErrorItemClickListener casts back from the
            // adapter.
            return getErrorCode(position);
        }

        public ErrorCode getErrorCode(int position) {
            return this.errorCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the list is never changed after construction.
            return (long) position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View row = view;
            // Reuses a recycled row when the list offers one and inflates the platform's
            // single-text row only when it doesn't.
            if (row == null) {
                row = LayoutInflater.from(this.activity).inflate(android.R.layout.simple_list_item_1, (ViewGroup) null);
            }
            ((TextView) row.findViewById(android.R.id.text1)).setText(this.errorCodes.get(position).toString());
            return row;
        }
    }
}
