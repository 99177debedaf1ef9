/*
 * Declares the contract for a cryptographic engine that takes a key and IV, processes data whole
 * or in blocks, checks a tag and reports its state; every method except release and the two state
 * queries may throw CryptoException.
 */
package util.crypto12;

import java.util.ArrayList;

public interface CryptoEngine {

    boolean isInitialized();

    ArrayList<byte[]> getBlocks() throws CryptoException;

    byte[] transform(byte[] data) throws CryptoException;

    void reset() throws CryptoException;

    void start() throws CryptoException;

    void update(byte[] data) throws CryptoException;

    void release();

    void setKeys(byte[] key, byte[] iv) throws CryptoException;

    boolean isOpen();

    void attach(CryptoFactory factory) throws CryptoException;

    void processBlock(byte[] cipherText, byte[] message, int offset, int blockLength) throws CryptoException;

    boolean verify(byte[] buffer, byte[] decryptedTag) throws CryptoException;
}
