package util.crypto4;

import app.auth.FormattedRuntimeException;
import util.codec.CodecUtils;
import util.codec3.CipherUtil;
import util.crypto.CryptoUtils;
import util.error3.WrappedException;
import util.token2.FieldReader;
import util.token2.FieldWriter;
import util.token2.TokenField;

/**
 * This class adds a second level of encryption for the key field.
 * The key is transformed with a key derived from the iv and salt
 * before it is written, and transformed back when it is read.
 * Sensitive buffers are wiped after use.
 */
public class EncryptingKeyStore implements KeyStore2 {
private FieldReader store;
private FieldWriter sink;
private byte[] iv, salt;

private static long xorKey;

static{
	initKey();
}

static void initKey() {
	// Key used to decode the obfuscated strings of this class.
	xorKey = 4962567533169163161L;
}

public EncryptingKeyStore(FieldReader reader, FieldWriter writer, byte[] iv, byte[] salt) {
  if (null == reader) {
    throw new IllegalArgumentException(decode("").intern());
  }
  if (null == writer) {
    throw new IllegalArgumentException(decode("").intern());
  }
  store = reader;
  sink = writer;
  this.iv = (iv==null) ? null : iv.clone();
  this.salt = (salt==null) ? null : salt.clone();
}

@Override
public byte[] getValue(TokenField field) {
  byte val[] = null;
    val =  store.getValue(field);
    if (TokenField.KEY != field) {
      return val;
    }
    byte paddedKey[] = CipherUtil.concat(iv, salt);
    try {
    	return CryptoUtils.decryptWithTransform(val, paddedKey);
    } catch (WrappedException e) {
    	throw new FormattedRuntimeException(e, e.getMessage());
    } finally {
    	CodecUtils.wipe(val);
    	CodecUtils.wipe(paddedKey);
    }
}

@Override
public void setField(TokenField field, byte[] value) {
	if (TokenField.KEY == field) {
		byte key2[] = null;
		byte paddedKey[] = CipherUtil.concat(iv, salt);
		try {
			key2 = CryptoUtils.decryptAlt(value, paddedKey);
              sink.setField(field, key2);
		} catch (WrappedException e) {
              throw new FormattedRuntimeException(e, e.getMessage());
		} finally {
			CodecUtils.wipe(paddedKey);
			CodecUtils.wipe(key2);
		}
	} else {
	  sink.setField(field, value);
	}

}

/**
 * Decodes an obfuscated string: the first character is the seed, and every
 * following character is XORed with its index times the seed and with the key.
 */
private static String decode(String encoded) {
  final char chars[] = encoded.toCharArray();
  final char seed = chars[0];
  final char ret[] = new char[chars.length - 1];
  for (int i = 1; i < chars.length; i++) {
    ret[i - 1] = (char) (int) ((chars[i] ^ (i * seed)) ^ xorKey);
  }
  return new String(ret);
}
}
