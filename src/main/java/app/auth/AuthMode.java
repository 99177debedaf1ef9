/*
 * Enumerates the three modes TOKEN, OOB and HYBRID; no parsing is defined here.
 */
package app.auth;

public enum AuthMode {
    TOKEN,
    OOB,
    HYBRID
}
