/*
 * Registers an account's push token with the out-of-band notification service in two asynchronous
 * steps. doWork clears the account's existing notification profiles. ProfilesClearedCallback then
 * calls registerProfile, and ProfilesSetCallback passes the outcome on to
 * handleRegistrationResult. On success the token is saved in the local account record and in the
 * in-memory account, and a success result is dispatched; any failure dispatches an FCM
 * registration error.
 */
package app.auth;

import com.welrotec.emt.localdb.AccountOrm;

import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;

public class FcmRegistrationAction extends Task {
    @NonNull
    final Account account;
    private final String fcmToken;

    @NonNull
    private final OobManager oobService;

    public FcmRegistrationAction(@NonNull Session context, @NonNull OobManager oobService2, @NonNull Account account2, String fcmToken2) {
        super(context);
        this.oobService = oobService2;
        this.account = account2;
        this.fcmToken = fcmToken2;
    }

    @Override
    protected void doWork() {
        clearRegistration();
    }

    private void clearRegistration() {
        OobNotificationManager notificationManager = this.oobService.getOobNotificationManager(this.account.getAccessToken());
        notificationManager.clearNotificationProfiles(new ProfilesClearedCallback(this, notificationManager));
    }

    void registerProfile(OobNotificationManager notificationManager) {
        // A single profile of type PUSH carrying the token replaces whatever the clear step
        // removed.
        NotificationProfile notificationProfile = new NotificationProfile("PUSH", this.fcmToken);
        List<NotificationProfile> notificationProfiles = new ArrayList<>();
        notificationProfiles.add(notificationProfile);
        notificationManager.setNotificationProfiles(notificationProfiles, new ProfilesSetCallback(this));
    }

    void handleRegistrationResult(OobConstants oobPushStatus) {
        if (oobPushStatus != null && oobPushStatus.isSucceeded()) {
            // The local record is looked up by account name; if none is found, control falls
            // through to the error result even though the service call succeeded.
            AccountOrm accountRealm = AccountRepository.findAccount(getSession().getContext(), this.account.getName());
            if (accountRealm != null) {
                accountRealm.setRegistratedFirebaseToken(this.fcmToken);
                AccountRepository.saveAccount(getSession().getContext(), accountRealm);
                // The token is also kept on the account's OTP field, which TokenInitAction later
                // compares against the current push token.
                this.account.setOtp(this.fcmToken);
                new PolicyRequest(getSession(), this.account, new Result(null, ErrorCode.RESULT_CODE_SUCCESS_FCM_REGISTRATION)).dispatch();
                return;
            }
        }
        new PolicyResult(getSession(), this.account, new Result(null, ErrorCode.ERROR_CODE_FCM_REGISTRATION)).dispatch();
    }
}
