/*
 * Selects a concrete cipher implementation by version number and defines the encrypt and decrypt
 * contract that subclasses fill in. The static key fields are set once when the class loads, by
 * initKeys, and decodeString reads them when it rebuilds the message text for an unsupported
 * version.
 */
package util.cipher2;

import util.crypto2.ValidatedKey;
import util.crypto15.CipherEngine;
import util.crypto15.CipherEngine2;
import app.auth.AuthStateException;
import util.shuffle.ArrayShuffler;

/**
 * Cipher-stuff.
 */
public abstract class Cipher2
{
    private static long keyLong;
    private static char keyChar;
    private static int keyInt;

    static {
        // Runs when the class loads, so the keys are set before create can reach decodeString.
        initKeys();
    }

    /**
     * Decodes an embedded string: the key and seed arrays are perturbed by
     * the salt and shift, then mixed per character with the data.
     */
    private static String decodeString(String data, String key, int shift,
        String seed, char salt)
    {
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;

        // The state array needs at least four entries and the schedule at least three, because of
        // the fixed indices used below.
        char[] state = keyChars.clone();
        char[] schedule = seedChars.clone();
        state[0] = (char) (state[0] ^ salt);
        schedule[2] = (char) (schedule[2] + (char) shift);

        int length = dataChars.length;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            ArrayShuffler.shuffle(state, schedule, index);
            // Index 0 reads state[3], index 1 reads state[0], and so on through the first four
            // entries.
            result[index] = (char) (dataChars[index] ^ state[(index + 3) % 4]
                ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(result);
    }

    protected Cipher2()
    {
    }

    public static Cipher2 create(int version)
    {
        // Versions 2, 3 and 5 go to CipherEngine with the version passed through, version 4 goes
        // to CipherEngine2, and any other value throws.
        switch (version) {
            case 2:
            case 3:
                return new CipherEngine(version);
            case 4:
                return new CipherEngine2(version);
            case 5:
                return new CipherEngine(version);
            default:
                throw new AuthStateException(decodeString("",
                    "", -771723428, "\0\0\0\0", '\0').intern());
        }
    }

    static void initKeys()
    {
        keyChar = '\0';
        keyLong = 0L;
        keyInt = 1164058148;
    }

    public abstract int getBlockSize();

    public abstract byte[] encrypt(ValidatedKey validatedKey, byte[] bypass,
        byte[] plain);

    public abstract byte[] decrypt(ValidatedKey validatedKey, byte[] bypass,
        byte[] cypher);
}
