/*
 * Drives a tabbed account list. Binding a view sets a refresh state on the router, and handleState
 * turns that state into a permission check and an account load. loadAccounts hands either every
 * account or only the first to updateAccounts, which pushes one page label per account to the
 * view. Results returned from other screens move the router back into one of the two refresh
 * states. The PIN-entry callbacks go unchanged to the parent presenter, which must implement
 * PinEntryListener.
 */
package app.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AccountListPresenter extends BaseFragmentPresenterGeneric<TabbedFragment> implements PinEntryListener {

    /**
     * Every bind goes through attachView.
     */
    @Override
    public void bindView(TabbedFragment o) {
        attachView(o);
    }

    /**
     * Binding a view always sets READY_TO_REFRESH, so every bind reloads the account list through
     * handleState.
     */
    public void attachView(TabbedFragment view) {
        super.bindView(view);

        getRouter().updateState(FlowState.READY_TO_REFRESH);
    }

    @Override
    protected void handleState() {
        FlowState state = getRouter().getFlowState();
        if (state.equals(FlowState.READY_TO_REFRESH)) {
            // The two refresh states differ only in the afterProvisioning flag passed down to
            // showPages; every other state is ignored here.
            refreshAccounts(false);
        } else if (state.equals(FlowState.READY_TO_REFRESH_AFTER_PROVISIONING)) {
            refreshAccounts(true);
        }
    }

    private void refreshAccounts(boolean afterProvisioning) {
        if (getView() != null) {
            // The state moves to REFRESHING whether or not the permission call returns true; when
            // it returns false, no load happens in this pass. Nothing runs when no view is bound.
            if (PermissionHelper.requestPermission(getView(), Manifest.permission.READ_PHONE_STATE)) {
                loadAccounts(afterProvisioning);
            }
            getRouter().updateState(FlowState.REFRESHING);
        }
    }

    public void updateAccounts(List<Account> accounts, boolean afterProvisioning) {
        List<String> displayNames = new ArrayList<>();
        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                // Each page label is the account's getPin value, in list order; a null list gives
                // an empty page list.
                displayNames.add(accounts.get(i).getPin());
            }
        }
        if (isViewAttached()) {
            getView().showPages(displayNames, afterProvisioning);
            getRouter().beginWait();
        }

        // Runs even when no view is attached, so the pending load is cleared either way.
        clearPendingLoad();
    }

    public void loadAccounts(boolean afterProvisioning) {
        List<Account> accounts = getViewBinder().getActions();
        // With no accounts this returns before updateAccounts, so the view keeps its current pages
        // and clearPendingLoad is not reached.
        if (accounts.size() == 0) {
            return;
        }
        if (getViewBinder().getCurrentSession().getTokenPolicy().isKeepAlive()) {
            updateAccounts(accounts, afterProvisioning);
        } else {
            // Without keep-alive only the first account is shown: with three accounts, the view
            // gets one page.
            updateAccounts(accounts.subList(0, 1), afterProvisioning);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        // The case is chosen from the returned intent's extra, not from requestCode; a missing
        // extra reads as 0, which matches no case.
        final int resultCode1 = data.getIntExtra("key_request_code", 0);
        switch (resultCode1) {
            case 11123: {
                onProvisioningRequested();
                break;
            }
            case 11125: {
                if (resultCode == Activity.RESULT_OK) {
                    if (getView() != null) {
                        Intent oobIntent = new Intent(getView().getActivity(), OobFlowActivity.class);
                        // The list position from the router tells the new screen which entry is
                        // current.
                        oobIntent.putExtra("key_position_in_the_list", getRouter().getListPosition());
                        getView().getActivity().startActivity(oobIntent);
                    }
                }
                break;
            }
            case 11126:
            case 11127: {
                onRetryRequested();
                break;
            }
        }
    }

    private void onRetryRequested() {
        getRouter().updateState(FlowState.READY_TO_REFRESH);
    }

    private void onProvisioningRequested() {
        getRouter().updateState(FlowState.READY_TO_REFRESH_AFTER_PROVISIONING);
    }

    @Override
    public String getCode() {
        // This and the four listener methods below cast the parent, so a parent that does not
        // implement PinEntryListener throws ClassCastException.
        return ((PinEntryListener) getParent()).getCode();
    }

    @Override
    public void onKeyUp(int digit) {
        ((PinEntryListener) getParent()).onKeyUp(digit);
    }

    @Override
    public void onCodeChanged(int codeLength) {
        ((PinEntryListener) getParent()).onCodeChanged(codeLength);
    }

    @Override
    public void onKeyPress(int digit, boolean longPress) {
        ((PinEntryListener) getParent()).onKeyPress(digit, longPress);

    }

    @Override
    public void onKeyDown(int digit) {
        ((PinEntryListener) getParent()).onKeyDown(digit);
    }
}
