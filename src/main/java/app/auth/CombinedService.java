/*
 * Joins the KeySelector and OtpToken contracts into one type without adding members.
 */
package app.auth;

public interface CombinedService extends KeySelector, OtpToken {
}
