package util.serial;

import java.io.UnsupportedEncodingException;

import app.auth.MessageInfo;
import app.auth.Serializer;
import app.auth.ServerException;
import util.json.adapter.TypeAdapters;

/**
 * Serializes payload objects into bytes.
 */
public class TextSerializer implements Serializer {
	private static int key;
	private static int resultIndex = 0;
	private static int nextIndex = 1;

	static {
		initKey();
	}

	/**
	 * Shifts each char by length minus the key, rotates the result left by seed
	 * and reverses it when pad is set.
	 */
	private static String decode(String param, int length, int seed, boolean pad, int offset) {
		char[] source = param != null ? param.toCharArray() : null;
		char[] result = new char[offset];
		for (int i = 0; i < offset; i++) {
			result[i] = (char) (source[i] + length - key);
		}
		if (seed > 0) {
			char[] copy = new char[offset];
			System.arraycopy(result, 0, copy, 0, offset);
			System.arraycopy(copy, 0, result, offset - seed, seed);
			System.arraycopy(copy, seed, result, 0, offset - seed);
		}
		if (pad) {
			char[] reversed = new char[offset];
			for (int i = 0; i < offset; i++) {
				reversed[i] = result[offset - i - 1];
			}
			result = reversed;
		}
		return new String(result);
	}

	static void initKey() {
		key = 10;
	}

	@Override
	public byte[] serialize(MessageInfo object) throws ServerException {
		int indexAfter = nextIndex;
		int doubledIndex = (indexAfter ^ 0x31 | indexAfter & 0x31) << 1;
		int negatedIndex = ~indexAfter & 0x31 | indexAfter & ~0x31;
		resultIndex = (((-negatedIndex | doubledIndex) << 1) - (doubledIndex ^ -negatedIndex)) % 128;
		String json = TypeAdapters.createGson().toJson(object);
		try {
			return json.getBytes(decode("\u0010\u0011\ufff4\uffe9\u0002", 78, 2, true, 5).intern());
		} catch (UnsupportedEncodingException e) {
			throw new ServerException(e, e.getMessage());
		}
	}
}
