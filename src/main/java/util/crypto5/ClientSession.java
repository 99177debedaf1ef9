/*
 * Holds the parameters of one provisioning token and writes them out as token fields. The
 * constructors copy the counter, salt and key arrays, so later changes to the caller's arrays do
 * not reach the session. serialize packs the numbers into single bytes for a FieldWriter.
 * initialize attaches a secret key store and payload afterwards, and clear zeroes the numbers and
 * passes the arrays and key store to the wiping routines.
 */
package util.crypto5;

import util.compare.SecureAssetStore;
import util.codec.CodecUtils;
import util.token2.FieldWriter;
import util.token2.TokenField;

public abstract class ClientSession {
  private byte[] payload;

  /**
   * Keeps only the low eight bits, so 300 is written as the byte 44.
   */
  private static byte[] toSingleByteArray(int value) {
    return new byte[] {
        (byte)value};
  }

  public byte[] getPayload() {
    return payload;
  }

  /**
   * Set only by initialize; clear leaves it unchanged.
   */
  private boolean initialized = false;
  private SecureAssetStore secretKey = null;

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Supplies a new eight-byte counter and otherwise defers to the full constructor.
   */
  protected ClientSession(int version, byte tokenType, int keySize, int tokenSequenceNumber, int userTokenId, byte[] kekSalt, byte[] key) {
      this(version, tokenType, keySize, tokenSequenceNumber, userTokenId, new byte[8], kekSalt, key);
  }

  protected ClientSession(int version, byte tokenType, int keySize,
                          int tokenSequenceNumber, int userTokenId,
                          byte[] counter, byte[] kekSalt, byte[] key) {
    this.version = version;
    this.tokenType = tokenType;
    this.keySize = keySize;
    this.tokenSequenceNumber = tokenSequenceNumber;
    this.userTokenId = userTokenId;
    // A null counter becomes a new eight-byte array, while a null salt or key stays null and
    // reaches the writer as null.
    this.counter = (counter == null) ? new byte[8] : (byte[])counter.clone();
    this.kekSalt = (kekSalt == null) ? null : (byte[])kekSalt.clone();
    this.key = (key == null) ? null : (byte[])key.clone();
  }

  /**
   * The numbers go back to zero, but the secret key store and payload references stay set after
   * wiping.
   */
  public void clear() {
    version = 0;
    tokenType = 0;
    keySize = 0;
    tokenSequenceNumber = 0;
    userTokenId = 0;
    CodecUtils.wipeAll(counter, kekSalt, key);
    if (secretKey != null) {
      secretKey.wipe();
    }
    CodecUtils.wipe(payload);
  }

  protected int version;
  protected byte tokenType;
  protected int keySize;
  protected int tokenSequenceNumber;
  protected int userTokenId;
  protected byte[] counter;
  protected byte[] kekSalt;
  protected byte[] key;

public void serialize(FieldWriter writer) {
    writer.setField(TokenField.PROVISIONING_PROTOCOL_VERSION,
                    toSingleByteArray(version));
    // These arrays go to the writer as the session's own references, not copies.
    writer.setField(TokenField.COUNTER, counter);
    writer.setField(TokenField.KEY, key);
    writer.setField(TokenField.TOKEN_TYPE, toSingleByteArray(tokenType));
    writer.setField(TokenField.TOKEN_SEQUENCE_NUMBER,
                    toSingleByteArray(tokenSequenceNumber));
    writer.setField(TokenField.KEY_SIZE, toSingleByteArray(keySize));
    writer.setField(TokenField.USER_TOKEN_ID, toSingleByteArray(userTokenId));
    writer.setField(TokenField.KEK_SALT, kekSalt);
    // The last three fields get fixed one-byte values that do not depend on the session.
    writer.setField(TokenField.VIC_ATC, new byte[]{0});
    writer.setField(TokenField.AUTHENTICATION, new byte[]{0});
    writer.setField(TokenField.VIC_TC, new byte[]{10});
  }

  public byte getTokenType() {
    return tokenType;
  }

  public int getKeySize() {
    return keySize;
  }

  /**
   * Stores both references as given, without copying.
   */
  public void initialize(SecureAssetStore secretKey, byte[] payload) {
    initialized = true;
    this.secretKey = secretKey;
    this.payload = payload;
  }

  public SecureAssetStore getSecretKey() {
    return secretKey;
  }

}
