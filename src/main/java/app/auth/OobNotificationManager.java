package app.auth;

import java.util.List;

/**
 * Clears and sets the notification profiles (push channels) of one client.
 */
public interface OobNotificationManager {

  OobConstants clearNotificationProfiles();

  void clearNotificationProfiles(StatusListener listener);

  NotificationProfiles getNotificationProfiles();

  void getNotificationProfiles(ProfilesListener listener);

  OobConstants setNotificationProfiles(List<NotificationProfile> profiles);

  void setNotificationProfiles(List<NotificationProfile> profiles, StatusListener listener);

}
