/*
 * Enumerates six action kinds, with UNKNOWN among them; no parsing is defined here.
 */
package app.auth;

public enum ActionType {
    OTP,
    CHALLENGE_RESPONSE,
    CHALLENGE_RESPONSE_BUY,
    SIGN_TRANSACTION,
    OOB_FETCH_MESSAGE,
    UNKNOWN
}
