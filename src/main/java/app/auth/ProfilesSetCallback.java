/*
 * Forwards the status of setting the push profile, possibly null, to FcmRegistrationAction, which
 * decides between success and error.
 */
package app.auth;

class ProfilesSetCallback implements StatusListener {
    final FcmRegistrationAction parent;

    ProfilesSetCallback(FcmRegistrationAction parent2) {
        this.parent = parent2;
    }

    @Override
    public void onStatus(OobConstants oobConstants) {
        this.parent.handleRegistrationResult(oobConstants);
    }
}
