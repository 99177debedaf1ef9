/*
 * Holds one authentication message: its MessageType, the ClientConfig it belongs to, an optional
 * signature, a payload, string-keyed byte headers and a seconds-based timestamp. The constructors
 * and setters store the references they are given as they are, without checking or copying them. A
 * static block fills shared lookup state once per class load. decodeString then reads and rewrites
 * that state on every call, so all callers share cursor and index.
 */
package util.auth;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import util.config.ClientConfig;

final class Envelope {
    /**
     * Set by initTables; it matters only when flag is false, where a true value sends decodeString
     * to the key branch instead of the codeData branch.
     */
    private static boolean ready;
    private static boolean flag;
    private static int offset;
    /**
     * Lookup table that decodeString indexes with shifted input values; offset is subtracted from
     * each entry it finds to give an output char.
     */
    private static char[] table;
    private static int cursor;
    private static int index;

    static {
        // initTables does not touch cursor or index; they are seeded here afterwards to 0 and 1.
        initTables();
        Envelope.cursor = 0;
        Envelope.index = 1;
    }

    private long timestamp;
    private MessageType type;
    private byte[] data;
    private byte[] signature;
    private Map<String, byte[]> headers;
    private ClientConfig client;

    /**
     * Leaves signature, data and headers null until they are set, and timestamp at 0 until
     * refreshTimestamp runs.
     */
    public Envelope(final MessageType type, final ClientConfig client) {
        this.type = type;
        this.client = client;
    }

    public Envelope(final MessageType type, final ClientConfig client, final byte[] signature) {
        this.type = type;
        this.signature = signature;
        this.client = client;
    }

    public String getClientName() {
        return this.client.getClientSecret();
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    public void setHeaders(final Map<String, byte[]> headers) {
        this.headers = headers;
    }

    public final Map<String, byte[]> getHeaders() {
        return this.headers;
    }

    /**
     * Integer division drops the milliseconds, so 5999 ms becomes 5 seconds.
     */
    public long refreshTimestamp() {
        this.timestamp = System.currentTimeMillis() / 1000L;
        return this.timestamp;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public MessageType getType() {
        return this.type;
    }

    /**
     * Passes null codeData and key, so with flag set by initTables only the cipherText argument is
     * read, with difference 127 added to each byte before lookup.
     */
    public String describe() throws UnsupportedEncodingException {
        return decodeString(null, null, 127, "").intern();
    }

    public ClientConfig getClient() {
        return this.client;
    }

    // Reverses the chosen input and maps each element through the lookup table, shifted by the offset.
    private static String decodeString(final int[] codeData, final String key, final int difference, final String cipherText) throws UnsupportedEncodingException {
        // Each non-null source also moves index; none of the cursor or index updates feed into the
        // output characters.
        byte[] code = null;
        if (cipherText != null) {
            code = cipherText.getBytes("ISO-8859-1");
            Envelope.index = (Envelope.cursor + 35) % 128;
        }
        char[] keyData = null;
        if (key != null) {
            Envelope.index = (Envelope.cursor + 41) % 128;
            keyData = key.toCharArray();
        }
        final char[] chars = Envelope.table;
        final int shift = Envelope.offset;
        // Branch order is flag first (bytes of cipherText, difference added), then not ready
        // (codeData, difference subtracted), otherwise keyData (difference subtracted); the chosen
        // source must be non-null.
        if (Envelope.flag) {
            final char[] message = new char[code.length];
            Envelope.cursor = (Envelope.index + 3) % 128;
            for (int i = 0; i < message.length; ++i) {
                Envelope.index = (Envelope.cursor + 77) % 128;
                // Reads the source from its end: for three bytes, message[0] comes from code[2]
                // and message[2] from code[0]. Java bytes are signed, so ISO-8859-1 chars above
                // 127 are negative before difference is added.
                message[i] = (char)(chars[code[message.length - 1 - i] + difference] - shift);
            }
            return new String(message);
        }
        if (!Envelope.ready) {
            final char[] message = new char[codeData.length];
            for (int i = 0; i < message.length; ++i) {
                // The parity of step decides whether index moves again; this touches only the
                // shared counters.
                final int step = Envelope.index + 71;
                Envelope.cursor = step % 128;
                message[i] = (char)(chars[codeData[message.length - 1 - i] - difference] - shift);
                if (step % 2 == 0) {
                    Envelope.index = (Envelope.cursor + 121) % 128;
                }
            }
            return new String(message);
        }
        final int step = Envelope.index + 9;
        Envelope.cursor = step % 128;
        final char[] message = new char[keyData.length];
        if (step % 2 == 0) {
            Envelope.index = (Envelope.cursor + 81) % 128;
        }
        for (int i = 0; i < message.length; ++i) {
            Envelope.index = (Envelope.cursor + 15) % 128;
            message[i] = (char)(chars[keyData[message.length - 1 - i] - difference] - shift);
        }
        return new String(message);
    }

    static void initTables() {
        // Because flag is true, decodeString takes its byte branch.
        Envelope.ready = true;
        Envelope.offset = 68;
        Envelope.flag = true;
        Envelope.table = new char[0];
    }
}
