package app.auth;

/**
 * The interface specifying the supported password-based authentication operations.
 */
public interface AuthService {

  /**
   * Changes the authentication password.
   * 
   * @param oldPassword the {@link SecureText} representing the current password.
   * @param newPassword the {@link SecureText} representing the new password.
   * @throws AuthenticationException if an error occurs during the change password operation.
   */
  void changePassword(SecureText oldPassword, SecureText newPassword)
    throws AuthenticationException;

  /**
   * Indicates if a user is currently logged in.
   *
   * @return {@code true} if the user is logged in, {@code false} otherwise.
   * @throws AuthenticationException if a problem occurs during status determination.
   */
  boolean isLoggedIn() throws AuthenticationException;
  
  /**
   * Indicates whether there is a need for migrating the data from SDK 2.x.
   *
   * @return {@code true} if there is a need for migration,  {@code false} otherwise.
   * @throws AuthenticationException if a problem occurs during status determination.
   */
  boolean isMigrationFromSDK2xNeeded() throws AuthenticationException;

  /**
   * Indicates whether a password is set.
   *
   * @return {@code true} if a password is set,  {@code false} otherwise.
   * @throws AuthenticationException if a problem occurs during status determination.
   */
  boolean isPasswordSet() throws AuthenticationException;

  /**
   * Logs in without password.
   * 
   * @throws AuthenticationException if a problem occurs during login.
   */
  void login() throws AuthenticationException;

  /**
   * Logs in with the provided password.
   *
   * @param password the {@link SecureText} for the login password.
   * @throws AuthenticationException if a problem occurs during login.
   */
  void login(SecureText password) throws AuthenticationException;

  /**
   * Logs out of the current session.
   *
   * @throws AuthenticationException if a problem occurs during logout.
   */
  void logout() throws AuthenticationException;

  /**
   * Migrates the password imported from SDK 2.x.
   * 
   * @param oldAppPassword the {@link SecureText} representing the current password from SDK 2.x.
   * @param newPassword the {@link SecureText} representing the new password.
   * @throws AuthenticationException if an error occurs during the migration.
   */
  void migrateTokenPasswordFromSDK2x(SecureText oldAppPassword, SecureText newPassword)
    throws AuthenticationException;


  /**
   * Clears the currently set password.
   * 
   * @param oldPassword the {@link SecureText} representing the current active password.
   * @throws AuthenticationException if an error occurs during the operation.
   */
  void removePassword(final SecureText oldPassword) throws AuthenticationException; 

  /**
   * Sets the authentication password.
   * 
   * @param password the {@link SecureText} representing the new password.
   * @throws AuthenticationException if an error occurs during the password setting operation.
   */
  void setPassword(SecureText password)
    throws AuthenticationException;

}
