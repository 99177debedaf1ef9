package util.crypto14;

/** Features that a licence key can grant. */
public enum Feature {
    SPP,
    VIC,
    ENDPOINT_ACCESS
}
