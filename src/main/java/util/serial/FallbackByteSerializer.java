package util.serial;

import java.io.UnsupportedEncodingException;

import app.auth.MessageInfo;
import app.auth.Serializer;
import app.auth.ServerException;

import util.json.adapter.TypeAdapters;

// Serializes a payload to JSON and encodes it in the charset named by an encoded string
public class FallbackByteSerializer implements Serializer {

    private static long key;
    private static char[] table;

    static {
        initTables();
    }

    // decodes length chars of the table starting at offset, masked by position and mask char
    private static String decodeChars(int offset, char mask, int length) {
        char[] data = new char[length];
        for (int i = 0; i < length; i++) {
            data[i] = (char) (table[offset + i] ^ i * key ^ mask);
        }
        return new String(data);
    }

    static void initTables() {
        key = 228278794887702678L;
        table = new char[] {};
    }

    @Override
    public byte[] serialize(MessageInfo object) throws ServerException {
        String json = TypeAdapters.createGson().toJson(object);
        try {
            return json.getBytes(decodeChars(0, '\0', 5).intern());
        } catch (UnsupportedEncodingException e) {
            throw new ServerException(e, e.getMessage());
        }
    }
}
