package util.crypto11;

import util.crypto12.CryptoException;
import util.crypto12.CryptoFactory;
import util.crypto12.Priority;
import util.cipher.CharCipher;

class KeyedCipher extends BaseStore
{
  private SecureStore engine;
  private Priority mode;

  private static final byte[] EMPTY_BYTES = {};
  private static final String EMPTY_STRING = new String(EMPTY_BYTES);

  KeyedCipher(final String name)
  {
    super(name);

    engine = new SecureStore(getFullName());
  }

  @Override
  public void attach(final CryptoFactory factory) throws CryptoException
  {
    if(isOpen())
    {
      throw new CryptoException(decode("", 70, (byte) 68).intern());
    }

    if(!(factory instanceof Config))
    {
      throw new CryptoException(decode("", 73, (byte) 27).intern());
    }

    synchronized (lock)
    {
      final Priority level = ((Config)factory).getLevel();
      mode = level == null ? Priority.MEDIUM : level;

      engine.initialize(getFullName(), factory);

      open = true;
    }
  }

  @Override
  public boolean verify(final byte[] key, final byte[] cipherText) throws CryptoException
  {
    if(!isOpen())
    {
      throw new CryptoException(decode("", 54, (byte) 72).intern());
    }

    if(key == null || key.length == 0 || cipherText == null || cipherText.length == 0)
    {
      throw new CryptoException(decode("", 47, (byte) 53).intern());
    }

    final boolean valid = engine.verifyEntry(key, cipherText, mode);
    reset();

    return valid;
  }

  @Override
  protected final String getStoreName()
  {
    return EMPTY_STRING;
  }

  @Override
  protected final byte[] encryptKey(final byte[] plainText) throws CryptoException
  {
    return engine.encryptRaw(plainText);
  }

  @Override
  protected final byte[] decryptEntry(final byte[] cipherText) throws CryptoException
  {
    return engine.decryptRaw(cipherText);
  }

  @Override
  protected final byte[] encryptValue(final byte[] plainText) throws CryptoException
  {
    return engine.encryptWithIv(plainText);
  }

  @Override
  protected final byte[] decryptValue(final byte[] cipherText) throws CryptoException
  {
    return engine.decryptWithIv(cipherText);
  }

  @Override
  protected final int getMaxValueLength()
  {
    return 524288;
  }

  @Override
  protected final void setName(final String name)
  {
    engine.clearAndStore(getFullName());
  }

  @Override
  protected final void onClose()
  {
    engine.wipeKeys();
  }

  private static char key;
  private static char[] table;

  static
  {
    initConstants();
  }

  static void initConstants()
  {
    key = 6;
    table = new char[]{};
  }

  private static String decode(String str, int length, byte offset2)
  {
    final char[] chars = str != null ? str.toCharArray() : null;
    final char[] table1 = table;
    final char key1 = key;
    final char[] newChars = new char[length];

    // an odd trailing character is only shifted
    if(length % 2 != 0)
    {
      length--;
      newChars[length] = (char) (chars[length] - offset2);
    }

    if(length > 1)
    {
      // the remaining characters are decoded pairwise through the character grid
      for(int i2 = 0; i2 < length; i2 += 2)
      {
        final char c1 = chars[i2];
        final char c2 = chars[i2 + 1];
        if(c1 == c2)
        {
          newChars[i2] = (char) (c1 - offset2);
          newChars[i2 + 1] = (char) (c2 - offset2);
          continue;
        }

        final int a = CharCipher.rowOf(c1, key1);
        final int b = CharCipher.columnOf(c1, key1);
        final int c = CharCipher.rowOf(c2, key1);
        final int d = CharCipher.columnOf(c2, key1);
        if(b == d)
        {
          final int first = CharCipher.next(a, key1);
          final int second = CharCipher.next(c, key1);
          final int third = CharCipher.indexAt(first, b, key1);
          final int fourth = CharCipher.indexAt(second, d, key1);
          newChars[i2] = table1[third];
          newChars[i2 + 1] = table1[fourth];
        }
        else if(a == c)
        {
          final int second6 = CharCipher.next(b, key1);
          final int first7 = CharCipher.next(d, key1);
          final int p2 = CharCipher.indexAt(a, second6, key1);
          final int p1 = CharCipher.indexAt(c, first7, key1);
          newChars[i2] = table1[p2];
          newChars[i2 + 1] = table1[p1];
        }
        else
        {
          final int thirdA = CharCipher.indexAt(a, d, key1);
          final int thirdB = CharCipher.indexAt(c, b, key1);
          newChars[i2] = table1[thirdA];
          newChars[i2 + 1] = table1[thirdB];
        }
      }
    }

    return new String(newChars);
  }
}
