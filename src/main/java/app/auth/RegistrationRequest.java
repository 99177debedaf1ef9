package app.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * An object representing a client registration request through an OOB channel.
 *
 */
public class RegistrationRequest {

  /**
   * The type of the registration request.
   */
  public static enum RegistrationType {

    REGISTRATION_CODE

  }

  private final String name;

  private final String description;

  private final RegistrationType type;

  private final SecureText data;
    
  private final List<NotificationProfile> profiles;

  /**
   * Creates a registration request without notification profile entries.
   * 
   * @param name the name of the component for which registration is requested.
   * @param description the description of the component for which registration is requested. 
   * @param type the registration type identifying the format of the registration data.
   * @param data the registration data.
   */
  public RegistrationRequest(
  final String name, final String description, final RegistrationType type, final SecureText data) {

    // Delegates with null, so this request gets its own empty list.
    this(name, description, type, data, null);
  }

  /**
   * Creates a registration request.
   * 
   * @param name the name of the component for which registration is requested.
   * @param description the description of the component for which registration is requested. 
   * @param type the registration type identifying the format of the registration data.
   * @param data the registration data.
   * @param profiles the list of notification profile entries; {@code null} means an empty list.
   */
  public RegistrationRequest(
  final String name, final String description, final RegistrationType type, final SecureText data,
  final List<NotificationProfile> profiles) {

    this.name        = name;
    this.description = description;
    this.type        = type;
    this.data        = data;
    // A non-null list is stored as given, not copied, so later changes by the caller show through
    // getProfiles. Only null is replaced, with a new mutable ArrayList. The other fields are not
    // checked and may be null.
    this.profiles    = profiles != null ? profiles : new ArrayList<NotificationProfile>();
  }

  /**
   * Gets the name of the component for which registration is requested.
   * @return the name of the component for which registration is requested.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the description of the  component for which registration is requested.
   * @return the description of the component for which registration is requested.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Gets the notification profile entries of this request.
   * @return the notification profile entries of this request.
   */
  public List<NotificationProfile> getProfiles() {
    // Returns the stored list itself, so callers can change this request's entries through it.
    return profiles;
  }

  /**
   * Gets the registration type.
   * @return the {@link RegistrationType} identifying the format of the registration data.
   */
  public RegistrationType getType() {
    return type;
  }

  /**
   * Gets the registration data.
   * @return the registration data.
   */
  public SecureText getData() {
    return data;
  }

}
