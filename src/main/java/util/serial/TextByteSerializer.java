package util.serial;

import java.io.UnsupportedEncodingException;

import app.auth.MessageInfo;
import app.auth.Serializer;
import app.auth.ServerException;

import util.crypto.XorCipher;
import util.json.adapter.TypeAdapters;

// Serializes a payload to JSON and encodes it in the charset named by an encoded string
public class TextByteSerializer implements Serializer {

    private static long key;

    static {
        initKey();
    }

    private static String decodeString(String object) {
        char[] source = object != null ? object.toCharArray() : null;
        char[] data = XorCipher.apply(key, source);
        // the first four chars seed the XOR mask for the rest
        for (int i = 4; i < data.length; i++) {
            data[i] = (char) (data[i] ^ data[i % 4] ^ (i - 4) * key);
        }
        return new String(data, 4, data.length - 4);
    }

    static void initKey() {
        key = 6244315941990457746L;
    }

    @Override
    public byte[] serialize(MessageInfo object) throws ServerException {
        String json = TypeAdapters.createGson().toJson(object);
        try {
            return json.getBytes(decodeString("").intern());
        } catch (UnsupportedEncodingException e) {
            throw new ServerException(e, e.getMessage());
        }
    }
}
