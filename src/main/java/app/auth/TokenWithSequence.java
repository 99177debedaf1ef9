/*
 * Marker interface over SequencedToken. SignerFactory.createSigner takes this type.
 */
package app.auth;

public interface TokenWithSequence extends SequencedToken {
}
