package util.serial;

import java.io.UnsupportedEncodingException;

import core.Payload;
import core.PayloadSerializer;
import core.SerializationException;

import util.json.JsonMapper;

// Serializes a payload to JSON and encodes it in the charset named by an encoded string
public class FallbackByteSerializer implements PayloadSerializer {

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
    public byte[] serialize(Payload object) throws SerializationException {
        String json = JsonMapper.getInstance().toJson(object);
        try {
            return json.getBytes(decodeChars(0, '\0', 5).intern());
        } catch (UnsupportedEncodingException e) {
            throw new SerializationException(e, e.getMessage());
        }
    }
}
