package app.auth;

import java.util.List;

/**
 * Server notification profiles.
 */
public interface NotificationProfiles extends OobConstants {

  /**
   * Returns the list of {@link NotificationProfile notification profile} entries.
   *
   * @return the list of {@link NotificationProfile notification profile} entries.
   */
  List<NotificationProfile> getNotificationProfiles();

}
