package util.crypto11;

interface Constants
{
  byte[] EMPTY_KEY = new byte[]{};
  byte[] EMPTY_IV = new byte[]{};
  byte[] EMPTY_SALT = new byte[]{};
}
