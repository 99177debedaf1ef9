/*
 * Holds the per-session secrets, a token and padding length, plus a message counter. initialize
 * stores each of two secrets XOR-masked with its own salt and keeps copies of the salts.
 * recoverFirst and recoverSecond recombine them on demand, and wipe clears the masked values and
 * salts. nextCounter must run before getCounterBytes, which is null until then.
 */
package util.handshake;

import java.util.concurrent.atomic.AtomicLong;

import util.crypto13.ByteArrays;
import util.protocol2.Wipeable;

/**
 * The keys for the session.
 */
class SessionKeys implements Wipeable {
    private final int paddingLength;
    private final byte[] token;

    private byte[] saltOne, maskedOne, saltTwo, counterBytes, maskedTwo;
    private final AtomicLong counter = new AtomicLong(0L);

    SessionKeys(int paddingLength, byte[] token) {
        this.paddingLength = paddingLength;
        this.token = token;
    }

    @Override
    public void wipe() {
        // EFFECTS: destroy crypto keys
        ByteArrays.fill(maskedOne);
        ByteArrays.fill(maskedTwo);
        ByteArrays.fill(saltOne);
        ByteArrays.fill(saltTwo);
    }

    void initialize(byte[] gen1, byte[] gen2, byte[] salt1, byte[] salt2) {
        // EFFECTS: initialize the fields of the class

        if ((gen1 == null || gen2 == null || salt1 == null || salt2 == null)) {
            throw new IllegalArgumentException("No input should be null");
        }
        // Each salt must match its secret in length so the XOR covers every byte.
        if (salt1.length != gen1.length || salt2.length != gen2.length) {
            throw new IllegalArgumentException(
                    "Salt must be of the same length with the data.");
        }
        // The salts are copied, so later changes to the caller's arrays do not affect recovery.
        this.saltOne = salt1.clone();
        this.saltTwo = salt2.clone();
        this.maskedTwo = ByteArrays.xor(gen2, salt2);
        this.maskedOne = ByteArrays.xor(gen1, salt1);
    }

    byte[] recoverSecond() {
        // EFFECTS: recover second secret key
        // unmask second key
        return ByteArrays.xor(maskedTwo, saltTwo);
    }

    byte[] recoverFirst() {
        // EFFECTS: recover first secret key
        return ByteArrays.xor(maskedOne, saltOne);
    }

    /**
     * The first call yields 0 and leaves the counter at 1, and later calls yield 1, 2 and so on.
     * Only the low 32 bits are kept, big-endian, so 258 becomes 00 00 01 02. A negative value
     * after the long overflows starts the sequence again from 0.
     */
    void nextCounter() {
        // EFFECTS: increment the counter
        // and recompute the bytes

        long plain = counter.getAndIncrement();

        if (plain < 0L || counterBytes == null) {
            plain = 0L;
            counter.set(1L);
        }
        counterBytes = new byte[]{ //
                (byte) (plain >> 24 & 0xFF), //
                        (byte) (plain >> 16 & 0xFF), //
                        (byte) (plain >> 8 & 0xFF), //
                        (byte) (plain & 0xFF) //
        };

    }

    int getPaddingLength() {
        return paddingLength;
    }

    /**
     * Returns the stored array itself, so changes made by the caller reach this object.
     */
    byte[] getToken() {
        return token;
    }

    byte[] getCounterBytes() {
        return counterBytes;
    }

}
