package app.auth;

/**
 * Receives the notification profiles read from the OOB server, or the failure.
 */
public interface ProfilesListener {

  void onResult(NotificationProfiles profiles);

}
