/*
 * A TLV field of kind MD whose value encoder accepts only empty content, with a static XOR string
 * decoder keyed by a class constant.
 */
package util.input;

import app.auth.SecureText;
import app.auth.FieldDefinition;
import app.auth.TokenRuntimeException;
import app.auth.ValueSpec;
import util.capability.TlvField;

public class MessageDialogPrimitive extends TlvField implements ValueSpec {
  /**
   * Set by the static initializer at class load, so it holds its value before decrypt can run.
   */
  private static long cipherKey;

  // Decodes an obfuscated literal: the first char seeds an XOR stream over the rest.
  private static String decrypt(String ciphertext) {
    char[] chars = ciphertext.toCharArray();
    char seed = chars[0];
    char[] plain = new char[chars.length - 1];
    for (int index = 1; index < chars.length; index++) {
      // The int XOR with the long key yields a long, and the char cast keeps only its low 16 bits.
      plain[index - 1] = (char) (chars[index] ^ (index * seed) ^ cipherKey);
    }
    return new String(plain);
  }
  
  public MessageDialogPrimitive(int int_0_, String string) {
    super(int_0_, string);
  }
  
  static void initKey() {
    cipherKey = -8526576762924543984L;
  }
  
  @Override
  public String getDescription() {
    return "MessageDialogPrimitive - " + super.getDescription();
  }
  
  @Override
  public FieldDefinition.FieldKind getType() {
    return FieldDefinition.FieldKind.MD;
  }
  
  @Override
  public final byte[] encodeValue(SecureText signed) {
    if (signed.toByteArray().length != 0) {
      throw new TokenRuntimeException(decrypt("").intern());
    }
    return encodeWithHeader(signed.toByteArray());
  }
  
  static {
    initKey();
  }
}
