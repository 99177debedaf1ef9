package app.auth;

import util.cipher.ArrayShuffler;
import util.codec.CodecUtils;
import util.container.ContainerOps;
import util.crypto.ByteCodec;

public final class SecureContainers {

    public enum ContainerType {CAP}

    public enum StoreType {VAS}

    private SecureContainers() {
    }

    private static int keyInt;
    private static char keyChar;
    private static  long keyLong;

    static {
        initStatics();
    }

    static void initStatics() {
        keyChar = (char) 33412;
        keyLong = 0L;
        keyInt = 0;
    }

    public static SecureText prepareContainer(SecureText inputContainer, int actualSize) {
        CodecUtils.checkNotNull(inputContainer, decodeString('\0', "", "\0\0\0\0", "", 0).intern());
        return ContainerOps.resizeContainer(inputContainer, actualSize);
    }

    public static SecureText loadContainer(ContainerType containerType, SecureText inputContainer) {
        CodecUtils.checkNotNull(containerType, decodeString('\u1151', "", "\0\0\0\0", "", 0).intern());
        CodecUtils.checkNotNull(inputContainer, decodeString('\0', "", "\0\0\0\0", "", 0).intern());
        switch (containerType) {
            case CAP:
                byte[] inContainerBytes = null;
                byte[] outContainerBytes = null;
                try {
                    inContainerBytes = inputContainer.toByteArray();
                    if (!ByteCodec.isNumericBytes(inContainerBytes)) {
                        throw new IllegalArgumentException(decodeString('\u8bfb', "", "\0\0\0\0", "", 0).intern());
                    }

                    String[] patternArray = new String[]{
                            "",
                            "",
                            "",
                            "XXXX",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "XXXXXXXXXXX",
                            "XXXXXXXXXXXX",
                    };

                    // Inputs longer than any known pattern are passed through unchanged
                    if (inContainerBytes.length > patternArray.length) {
                        return inputContainer;
                    }

                    // The pattern is picked by input length: 'X' takes the next input byte, anything else a space
                    String pattern = patternArray[inContainerBytes.length - 1];
                    outContainerBytes = new byte[pattern.length()];

                    int counter = 0;
                    for (int a = 0; a < pattern.length(); ++a) {
                        if (pattern.charAt(a) == 'X') {
                            outContainerBytes[a] = inContainerBytes[counter++];
                        } else {
                            outContainerBytes[a] = 0x20;
                        }
                    }

                    return SecureContext.getInstance().getSecureContainerFactory().fromByteArray(outContainerBytes, false);
                } finally {
                    CodecUtils.wipe(inContainerBytes);
                    CodecUtils.wipe(outContainerBytes);
                }
            default:
                throw new IllegalArgumentException(decodeString('\u1920', "", "\0\0\0\0", "", 1693765164).intern());
        }
    }

    public static SecureText convertContainer(StoreType storeType, SecureText container) {
        return ContainerOps.parseContainer(storeType, container);
    }

    /*
     * Decodes an embedded string: both key arrays are seeded, then advanced per character,
     * and each data character is XORed with the running key and the static key values.
     */
    private static String decodeString(char keyMask, String data, String secondKey, String firstKey, int keyOffset) {
        char[] keyState = firstKey.toCharArray().clone();
        char[] counterState = secondKey.toCharArray().clone();
        char[] dataChars = data.toCharArray();
        keyState[0] ^= keyMask;
        counterState[2] += (char) keyOffset;
        char[] decoded = new char[dataChars.length];
        for (int i = 0; i < dataChars.length; i++) {
            ArrayShuffler.shuffle(keyState, counterState, i);
            decoded[i] = (char) (int) (dataChars[i] ^ keyState[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(decoded);
    }

}
