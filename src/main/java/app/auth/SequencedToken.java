/*
 * Adds an int sequence number to the Token2 contract.
 */
package app.auth;

public interface SequencedToken extends Token2 {
    int getTokenSequenceNumber();
}
