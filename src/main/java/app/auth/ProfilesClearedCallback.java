/*
 * Continues FcmRegistrationAction once the old notification profiles are cleared. Success goes on
 * to register the new push profile on the same notification manager. A null or failed status
 * dispatches the FCM registration error for the account.
 */
package app.auth;

class ProfilesClearedCallback implements StatusListener {

    final OobNotificationManager notificationManager;
    final FcmRegistrationAction parent;

    ProfilesClearedCallback(FcmRegistrationAction parent2, OobNotificationManager notificationManager2) {
        this.parent = parent2;
        this.notificationManager = notificationManager2;
    }

    @Override
    public void onStatus(OobConstants oobDisablePushStatus) {
        if (oobDisablePushStatus != null && oobDisablePushStatus.isSucceeded()) {
            this.parent.registerProfile(this.notificationManager);
        } else {
            new PolicyResult(this.parent.getSession(), this.parent.account, new Result(null, ErrorCode.ERROR_CODE_FCM_REGISTRATION)).dispatch();
        }
    }
}
