package app.auth;

/**
 * The common interface of all objects holding sensitive data that can be wiped on demand.
 */
public interface WipeableData {

  /**
   * Creates and returns a new object containing a copy of the current object data.
   *
   * @return a copy of the current object.
   */
  WipeableData clone();

  /**
   * Returns an indication of whether the contents of the current object are the same with
   * these of another object.
   *
   * @param object the object to be compared.
   * @return {@code true} if all contents of the current object are the same with these of another object.
   */
  @Override
  boolean equals(final Object object);

  /**
   * Calculates and returns a hash code for the current object.
   *
   * @return a hash code for the current object.
   */
  @Override
  int hashCode();

  /**
   * Wipes all data held in the current object.
   */
  void wipe();

}
