package util.json.adapter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.auth.BinaryData;
import app.auth.SecureText;
import util.codec.CodecUtils;
import util.codec.EncodedString;

/**
 * Builds the Gson for message JSON: only {@code @Expose} fields, binary data as Base64 and
 * secure text as a plain string.
 */
public final class TypeAdapters {

    private TypeAdapters() {
    }

    /** Returns a new Gson with the message type adapters registered. */
    public static Gson createGson() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(BinaryData.class, new BinaryDataAdapter())
                .registerTypeAdapter(SecureText.class, new SecureTextAdapter())
                .create();
    }

    /** Reads and writes binary data as a Base64 string. */
    private static final class BinaryDataAdapter implements JsonSerializer<BinaryData>, JsonDeserializer<BinaryData> {

        @Override
        public JsonElement serialize(BinaryData src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(CodecUtils.toBase64(src));
        }

        @Override
        public BinaryData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                return CodecUtils.fromBase64(json.getAsString(), null);
            } catch (UnsupportedEncodingException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
        }
    }

    /** Reads and writes secure text as a plain string. */
    private static final class SecureTextAdapter implements JsonSerializer<SecureText>, JsonDeserializer<SecureText> {

        @Override
        public JsonElement serialize(SecureText src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public SecureText deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return new EncodedString(json.getAsString());
        }
    }
}
