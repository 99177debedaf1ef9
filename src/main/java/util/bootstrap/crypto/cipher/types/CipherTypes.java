package util.bootstrap.crypto.cipher.types;

/**
 * Cipher technology used by the fingerprint key store: symmetric or asymmetric.
 */
public enum CipherTypes {
    CTYPE_S,
    CTYPE_A
}
