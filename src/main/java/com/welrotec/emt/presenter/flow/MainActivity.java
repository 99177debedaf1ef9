/*
 * Main navigation screen that uses a static flag to record whether one of its instances is live,
 * and routes drawer selections to account creation, profile, about and security screens. onStart
 * claims the static flag only when no instance holds it, and onDestroy releases it only from the
 * instance that claimed it; the base class reads both through isNoInstanceRunning and
 * isOwnsRunningInstance. Account screens are started for a result, each with its own request code
 * and the shared presenter id. onActivityResult offers results to the presenter first.
 */
package com.welrotec.emt.presenter.flow;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.Toast;

import com.welrotec.emt.R;

import java.util.List;

import app.auth.Account;
import app.auth.ActivateBiofpActivity;
import app.auth.BaseNavigationActivity;
import app.auth.ChangePinActivity;
import app.auth.ChangePinActivity2;
import app.auth.DialogKind;
import app.auth.ErrorMessages;
import app.auth.HelpFragment;
import app.auth.LegalFragment;
import app.auth.MainFlowCallback;
import app.auth.MainPresenter;
import app.auth.PresenterBinding;
import app.auth.PresenterRegistry;
import app.auth.ScreenRoute;
import app.auth.SplashActivity;

/**
 * Implementation of the main flow activity.
 *
 */
@PresenterBinding(value = MainPresenter.class)
public class MainActivity extends
    BaseNavigationActivity<MainPresenter> {
    /**
     * True only in the instance that switched sNoInstanceRunning to false. A second instance that
     * is destroyed therefore cannot reset the static flag while the first one is still alive.
     */
    private boolean ownsRunningInstance = false;
    /**
     * Tells whether an instance is running or not.
     */
    private static boolean sNoInstanceRunning = true;

    @Override
    protected boolean isNoInstanceRunning() {
        return sNoInstanceRunning;
    }

    @Override
    protected boolean isOwnsRunningInstance() {
        return ownsRunningInstance;
    }

    @Override
    protected void onStart() {
        // The claim is made before super.onStart runs, so anything the base class reads during its
        // own start already reflects it.
        if (sNoInstanceRunning) {
            ownsRunningInstance = true;
            sNoInstanceRunning = false;
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (ownsRunningInstance) {
            ownsRunningInstance = false;
            sNoInstanceRunning = true;
        }
        super.onDestroy();
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public void afterResume() {
        // Let the presenter handle an account that is still pending
        if (getPresenter().getPendingAccount() != null) {
            getPresenter().selectPendingAccount();
        }
    }

    @Override
    protected int restorePresenterFromIntent() {
        return 2131689474;
    }

    public void selectPendingMenuItem() {
        // Chooses between the two navigation contents depending on whether the presenter reports a
        // configuration.
        if (getPresenter().hasConfig()) {
            setNavigationContent(2131689473);
        }
        else {
            setNavigationContent(2131689474);
        }
    }

    @Override
    protected void onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_navigation_myaccounts:
                List<Account> accountList = getPresenter().getViewBinder().getActions();
                // With 20 or more accounts, a toast reports the limit and no creation screen
                // opens; the break then leaves the switch.
                if (accountList != null && accountList.size() >= 20) {
                    String errorMessage = ErrorMessages.getErrorMessage
                        (getApplicationContext(), "ERROR_MAX_ACCOUNTS_NUMBER_REACHED");
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                    break;
                }
                // An empty, non-null list returns without starting creation, while a null list
                // falls through to startAccountCreation.
                if (accountList != null && accountList.isEmpty()) {
                    return;
                }
                startAccountCreation();
                break;
            case R.id.main_navigation_openemt:
                openProfile();
                break;
            case R.id.main_navigation_terms:
                openAbout();
                break;
            case R.id.main_navigation_security:
                openSecurity();
                break;
        }
    }

    public void startAccountCreation() {

            // Creation is skipped silently while the presenter is waiting for a card, or when it
            // cannot ensure the accounts are loaded.
            if (getPresenter().isWaitingForCard()) {
                return;
            }
            if (!getPresenter().ensureAccountsLoaded()) {
                return;
            }
            Intent intent = new Intent(this, ChangePinActivity2.class);
            int requestCode = 11123;
            intent.putExtra("key_request_code", requestCode);
            // The same code is sent both as an extra and as the result request code, so
            // onActivityResult can tell this screen's result apart from the others.
            startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the about screen.
     */
    public void openAbout() {
        Intent intent = new Intent(this, HelpFragment.class);
        int requestCode = 11156;
        intent.putExtra("key_request_code", requestCode);
        // Started without a result, so the request code travels only as an extra and this screen
        // never reaches onActivityResult; the profile and security screens work the same way.
        startActivity(intent);
    }

    /**
     * Opens the profile screen.
     */
    public void openProfile() {
        Intent intent = new Intent(this, ScreenRoute.class);
        int requestCode = 11155;
        intent.putExtra("key_request_code", requestCode);
        startActivity(intent);
    }

    private void openSecurity() {
        Intent intent = new Intent(this, LegalFragment.class);
        int requestCode = 11157;
        intent.putExtra("key_request_code", requestCode);
        startActivity(intent);
    }

    public void showNetworkError() {
        showDialog(DialogKind.SIMPLE_OK_CANCEL,
            "OPERATION_FAILURE_NETWORK", new MainFlowCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Release the registered presenters before leaving
        PresenterRegistry.INSTANCE.clear();
        super.onBackPressed();
    }

    /**
     * Opens the details screen for the account at the given position.
     */
    public void openAccountDetails(int accountSelectedPosition, boolean askPin) {
        Intent intent = new Intent(this, ChangePinActivity.class);
        // The presenter id and list position are passed so that the opened screen can refer to the
        // same presenter and the chosen account.
        intent.putExtra("key_presenter_id", getPresenterId());
        intent.putExtra("key_position_in_the_list", accountSelectedPosition);
        int requestCode = 11125;
        intent.putExtra("key_request_code", requestCode);
        intent.putExtra("set_askPin", askPin);
        startActivityForResult(intent, requestCode);
    }

    public void openAccountEditor(int accountSelectedPosition, boolean isLocked) {

            Intent intent = new Intent(this, ActivateBiofpActivity.class);
            intent.putExtra("key_presenter_id", getPresenterId());
            intent.putExtra("key_position_in_the_list", accountSelectedPosition);
            // Locked accounts use 11127 and unlocked ones 11126, so the returned request code
            // shows which case was opened.
            int requestCode = isLocked ? 11127 : 11126;
            intent.putExtra("key_request_code", requestCode);
            startActivityForResult(intent, requestCode);
    }
    public void openAccountSettings() {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("key_presenter_id", getPresenterId());
        int requestCode = 11128;
        intent.putExtra("key_request_code", requestCode);
        startActivityForResult(intent, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the first chance at every result; the superclass handles it only when
        // the presenter returns false.
        if (!getPresenter()
            .onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the current screen.
     */
    public void closeScreen() {
        finish();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
