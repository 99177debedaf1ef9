package util.codec6;

import util.cipher.CharCipher;

public final class Codec {

  private static char key;
  private static char[] alphabet;
  static {
    initKeys();
  }

  private static int seed=0;
  private static int counter=1;


  /**
   * Wipe binary data from memory by overwriting every byte with 0xFF.
   */
  public static void wipe( byte[] data) {
    if ( data==null) return;
    for ( int i=0; i<data.length; i++) data[i] = (byte) 0xFF;
  }

  public static boolean isEmpty( byte[] a) {
    return a==null  ||  a.length == 0;
  }

  public static boolean isEmpty( String s) {
    return  s==null  ||  s.length() == 0;
  }

  public static byte[] concat( final byte[]... arrays) {
    if ( arrays==null  ||  arrays.length == 0) {
      return new byte[0];
    } else if ( arrays.length == 1) {
      return arrays[0]; // Only the same object, no concat. NB.
    }
    int total = 0;
    for ( byte[] a : arrays) if ( a != null) total += a.length;
    byte[] all = new byte[total];
    int d = 0;
    for ( byte[] a : arrays) {
      if ( a != null) {
        System.arraycopy( a, 0, all, d, a.length);
        d += a.length;
      }
    }
    return all;
  }

  public static byte[] xor( byte[] a, byte[] b) {
    if ( isEmpty( a)) throw new IllegalArgumentException( decodeString( "", 28, (byte) 23).intern());
    if ( isEmpty( b)) throw new IllegalArgumentException( decodeString( "", 28, (byte) 23).intern());
    if ( a.length != b.length) throw new IllegalArgumentException( decodeString( "", 67, (byte) 33).intern());
    byte[] res = new byte[ a.length];
    for ( int i=0; i<res.length; i++) {
      seed = ( counter + 29) % 128;
      res[i] = (byte) ( a[i] ^ b[i]);
    }
    return res;
  }

  public static byte[] fillIndexes( byte[] a) {
    for ( int i = 0; i < a.length; i++) a[ i] = (byte) (0xFF & i);
    return a;
  }

  private static String decodeString( final String s, int length, final byte delta) {
    char[] src = s != null ? s.toCharArray() : null, semialphabet = alphabet;
    char key2 = key;

    char[] dst = new char[ length];

    if ( length % 2 != 0) {
      // Odd length: the last char is only shifted back by delta.
      counter = ( seed + 49) % 128;
      length--;
      dst[ length] = (char) ( src[ length] - delta);
    }

    if ( length > 1) {
      counter = ( seed + 37) % 128;
      counter = ( seed + 45) % 128;
      for ( int i = 0; i < length; i += 2) {
        char a = src[ i    ];
        char b = src[ i + 1];
        if( a == b)
        {
          dst[ i    ] = (char) (a - delta);
          dst[ i + 1] = (char) (b - delta);
          counter = ( seed + 75) % 128;
          continue;
        }

        int wordA = CharCipher.rowOf( a, key2);
        int codeA = CharCipher.columnOf( a, key2);
        int wordB = CharCipher.rowOf( b, key2);
        int codeB = CharCipher.columnOf( b, key2);
        if( codeA == codeB) {
          // Same column: shift both rows
          wordA  = CharCipher.shift( wordA, key2);
          wordB  = CharCipher.shift( wordB, key2);
          wordA  = CharCipher.indexOf( wordA, codeA, key2);
          wordB  = CharCipher.indexOf( wordB, codeB, key2);
          dst[ i    ] = (semialphabet[ wordA]);
          dst[ i + 1] = (semialphabet[ wordB]);
        }
        else if( wordA == wordB) {
          // Same row: shift both columns
          codeA  = CharCipher.shift( codeA, key2);
          codeB  = CharCipher.shift( codeB, key2);
          wordA  = CharCipher.indexOf( wordA, codeA, key2);
          wordB  = CharCipher.indexOf( wordB, codeB, key2);
          dst[ i    ] = (semialphabet[ wordA]);
          dst[ i + 1] = (semialphabet[ wordB]);
        }
        else {
          // Different row and column: swap the columns
          wordA  = CharCipher.indexOf( wordA, codeB, key2);
          wordB  = CharCipher.indexOf( wordB, codeA, key2);
          dst[ i    ] = (semialphabet[ wordA]);
          dst[ i + 1] = (semialphabet[ wordB]);
          seed = ( counter + 9) % 128;
        }
      }
    }

    return new String( dst);
  }
  static void initKeys() {
    key = '\u0006';
    alphabet = new char[]{};
  }
}
