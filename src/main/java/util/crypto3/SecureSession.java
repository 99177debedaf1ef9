package util.crypto3;

/**
 * Constants of the card (EMV-CAP) session.
 */
public interface SecureSession {

    /** The block cipher of the card key: two-key triple DES. */
    String DEFAULT_TRANSFORM = "DESede/ECB/NoPadding";
}
