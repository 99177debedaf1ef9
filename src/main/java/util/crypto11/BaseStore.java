/*
 * Stores byte-array entries in an SQL-backed blob table. Keys pass through encryptKey and values
 * through encryptValue before they are written, and subclass hooks decrypt them when read. Each
 * public data operation first checks that the store is open and checks sizes on the plaintext. It
 * then takes the class-wide lock, opens the backend, does its work and closes the backend in a
 * finally block. Subclasses supply the store name, the value size limit, the transforms and the
 * close hook. Within this class, open is only cleared, by reset.
 */
package util.crypto11;

import android.content.Context;

import java.util.ArrayList;

import util.crypto12.Configurator;
import util.crypto12.CryptoEngine;
import util.crypto12.CryptoException;
import util.db.SqlBlobStore;
import util.security.ByteUtils;

abstract class BaseStore implements CryptoEngine {
  private String name;
  protected boolean open;
  protected SqlBlobStore backend;
  /**
   * Static, so every instance of every subclass shares one monitor and all backend access is
   * serialized across stores, not just per instance.
   */
  protected static final Object lock = new Object();

  @Override
  public final boolean isOpen() {
    return (open);
  }

  protected abstract void setName(String name);

  protected final String getFullName() {
    // The instance name followed by the store name; release passes it to setName before dropping
    // the table.
    return (name + "" + getStoreName());
  }

  protected abstract String getStoreName();

  BaseStore(String input) {
    name = input;
    // Each instance owns one backend, addressed by the store name and the name given here.
    backend = new SqlBlobStore(getStoreName(), input);
  }

  @Override
  public final void setKeys(byte[] key, byte[] value) throws CryptoException {
    if (!isOpen()) {
      throw new CryptoException(decodeString("").intern());
    } else if (ByteUtils.isEmpty(key) || ByteUtils.isEmpty(value)) {
      throw new CryptoException(decodeString("").intern());
    }
    // Limits are checked on the caller's plaintext before encryption, so the 64-byte key cap and
    // getMaxValueLength apply to input sizes, not ciphertext sizes.
    validateKey(key);
    validateValue(value);
    key = encryptKey(key);
    value = encryptValue(value);
    synchronized (lock) {
      backend.openForWriting();
      try {
        backend.store(key, value);
      } finally {
        backend.close();
      }
    }
  }

  protected abstract int getMaxValueLength();

  protected abstract byte[] encryptValue(byte[] value) throws CryptoException;

  @Override
  public final byte[] transform(byte[] key) throws CryptoException {
    if (!isOpen()) {
      throw new CryptoException(decodeString("").intern());
    } else if (ByteUtils.isEmpty(key)) {
      throw new CryptoException(decodeString("").intern());
    }
    validateKey(key);
    // The lookup finds the entry only if encryptKey maps the same plaintext key to the same bytes
    // each time, because setKeys stored it under encryptKey's output.
    key = encryptKey(key);
    synchronized (lock) {
      backend.open();
      try {
        key = decryptValue(backend.getValue(key));
      } finally {
        backend.close();
      }
    }
    return (key);
  }

  protected abstract byte[] decryptValue(byte[] res) throws CryptoException;

  @Override
  public final ArrayList<byte[]> getBlocks() throws CryptoException {
    ArrayList<byte[]> resultList = new ArrayList<byte[]>();
    ArrayList<byte[]> blocks;
    if (!isOpen()) {
      throw new CryptoException(decodeString("").intern());
    }
    synchronized (lock) {
      backend.open();
      try {
        blocks = backend.getAllValues();
        // A null result from the backend yields an empty list. Each row is decrypted with
        // decryptEntry, not decryptValue.
        if (blocks != null) {
          for (byte[] block : blocks) {
            resultList.add(decryptEntry(block));
          }
        }
      } finally {
        backend.close();
      }
    }
    return (resultList);
  }

  protected abstract byte[] decryptEntry(byte[] block) throws CryptoException;

  @Override
  public final void start() throws CryptoException {
    if (!isOpen()) {
      throw new CryptoException(decodeString("").intern());
    }
    synchronized (lock) {
      backend.openForWriting();
      try {
        // Removes every entry but keeps the table, unlike release, which drops it.
        backend.clear();
      } finally {
        backend.close();
      }
    }
  }

  @Override
  public final void release() {
    synchronized (lock) {
      setName(getFullName());
      backend.openForWriting();
      try {
        backend.dropTable();
      } finally {
        backend.close();
      }
      // Calling reset re-enters the monitor already held, which Java monitors allow. Afterwards
      // the data operations throw until open is set again.
      reset();
    }
  }

  @Override
  public final void update(byte[] key) throws CryptoException {
    if (!isOpen()) {
      throw new CryptoException(decodeString("").intern());
    } else if (ByteUtils.isEmpty(key)) {
      throw new CryptoException(decodeString("").intern());
    }
    validateKey(key);
    key = encryptKey(key);
    synchronized (lock) {
      backend.openForWriting();
      try {
        backend.remove(key);
      } finally {
        backend.close();
      }
    }
  }

  protected abstract byte[] encryptKey(byte[] key) throws CryptoException;

  @Override
  public final void reset() {
    synchronized (lock) {
      open = false;
      onClose();
    }
  }

  protected abstract void onClose();

  @Override
  public final void processBlock(byte[] key, byte[] text, int offset, int size) throws CryptoException {
    byte[] block;
    // Bounds are checked first. For example, offset 2, size 3 and text length 4 give 5 > 4, so it
    // throws. The copied slice then goes through setKeys, which repeats the open, emptiness and
    // size checks.
    if (offset + size > text.length) {
      throw new CryptoException(decodeString("").intern());
    } else if (offset < 0 || size < 0) {
      throw new CryptoException(decodeString("").intern());
    }
    if (!ByteUtils.isEmpty(key) && !ByteUtils.isEmpty(text)) {
      block = new byte[size];
      System.arraycopy(text, offset, block, 0, size);
      setKeys(key, block);
    } else {
      throw new CryptoException(decodeString("").intern());
    }
  }

  @Override
  public final boolean isInitialized() {
    Context app = Configurator.getInstance().getContext();
    // Unlike the data operations, this does not require the store to be open.
    return backend.initialize(app);
  }

  private void validateKey(byte[] key) throws CryptoException {
    // Keys of exactly 64 bytes are still accepted; 65 or more throw.
    if (key.length > 64) {
      throw new CryptoException(decodeString("").intern());
    }
  }

  private void validateValue(byte[] value) throws CryptoException {
    if (value.length > getMaxValueLength()) {
      throw new CryptoException(decodeString("").intern());
    }
  }

  // Decodes an obfuscated string: the first char is the seed for the rest.
  private static String decodeString(final String data) {
    char[] codes = data.toCharArray();
    char key = codes[0];
    char[] temp = new char[codes.length - 1];
    for (int i = 1; i < codes.length; i++) {
      temp[i - 1] = (char) (codes[i] ^ i * key ^ obfuscationKey);
    }
    return new String(temp);
  }

  private static long obfuscationKey;

  static {
    initKey();
  }

  static void initKey() {
    BaseStore.obfuscationKey = -184155255726885538L;
  }
}
