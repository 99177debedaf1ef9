package util.crypto11;

/**
 * Empty byte array constants.
 */
interface EmptyBytes {
	final byte[] first = new byte[] {};
	final byte[] second = new byte[] {};
	final byte[] third = new byte[] {};

}
