package app.auth;

import util.cipher.BlockCipher;

/**
 * A high level representation of an entry in a notification profile.
 */
public final class NotificationProfile {

  public static final String SEPARATOR = ":";
  
  // Bookkeeping counters; they have no effect on any result.
  private static int stateA;
  private static int stateB;
  
  static {
    // mask is declared later without an initializer, so the table set here survives. Adding "=
    // ..." to that declaration would run after this block and overwrite it.
    initTable();
    stateA = 0;
    stateB = 1;
  }
  
  private final String key;

  private final String value;

  /**
   * Creates a {@link NotificationProfile} entry for
   * notifications.
   *
   * @param key the key of the profile entry
   * @param value the value of the profile entry.
   * @throws IllegalArgumentException if {@code key} or {@code value} are {@code null} or empty,
   *         or if {@code key} contains a reserved character sequence.
   */
  public NotificationProfile(String key, String value) {

    // Empty means length zero. Whitespace-only keys and values are accepted.
    if ((key == null) || (key.length() <= 0) || (value == null) || (value.length() <= 0)) {
      throw new IllegalArgumentException(NotificationProfile.decode(new int[]{504634376, 1287048334, 1744061088, -661820393, -1867020120, -465636374, 51720457, 766498019, 2043156813, 1635229148, -1526442758, 386474172, 1073225257, -1882768938}, 25).intern());
    }

    // Only the key is checked for the reserved sequence; the value may contain it.
    if (key.indexOf(NotificationProfile.decode(new int[]{-1143538522, -829804741}, 1).intern()) != -1) {
      throw new IllegalArgumentException(NotificationProfile.decode(new int[]{2113525815, -813446567, -1295024688, 1425197734, -511559794, -1099162328, 1221534682, -1586077650, -1647078327, 589075496, -1691016045, -1113299684, 1256892604, -523028678, -1396056559, 334021873, -1803628934, 1111202958, -1742907301, 1276523649, -1814407164, -1138140121, 1473018212, -63764195}, 47).intern());
    }

    this.key   = key;
    this.value = value;
  }

  /**
   * Returns the key of the profile entry.
   *
   * @return the key of the profile entry.
   */
  public String getKey() {
    return this.key;
  }

  /**
   * Returns the value of the profile entry.
   *
   * @return the value of the profile entry.
   */
  public String getValue() {
    return this.value;
  }


  @Override
  public boolean equals(Object obj) {

    // This also returns false for null. None of the counter blocks in this method change the
    // result.
    if (!(obj instanceof NotificationProfile)) {
      {
        int s1 = stateB;
        int s2 = (s1 & 0x2b) -  ~(s1 | 0x2b) -1;
        stateA = s2%128;
      }
      return false;
    }

    if (this == obj) {
      {
        int s3 = stateA;
        int s4 = (s3 ^ 0x33 | s3 & 0x33)<<1;
        int s5 = ~s3 & 0x33 | s3 & ~0x33;
        int s6 = (-s5^s4) + ((s4 & -s5)<<1);
        stateB = s6%128;
      }
      return true;
    }

    final NotificationProfile oprofile = (NotificationProfile) obj;

    if (!this.key.equals(oprofile.key)) {
      return false;
    }

    {
      int s4 = stateB;
      int s5 = (s4 ^ 0x29) + ((s4 & 0x29)<<1);
      stateA = s5%128;
    }

    if (!this.value.equals(oprofile.value)) {
      return false;
    }

    {
      int s7 = stateB;
      int s8 = ~(s7 & 0x77) & (s7 | 0x77);
      int s9 = -((s7 & 0x77)<<1);
      int s10 = (-s9&s8) + (s8|-s9);
      stateA = s10%128;
    }
    return true;
  }

  @Override
  public int hashCode() {

    // Equal to 32 * (keyHash + 31200) + valueHash, wrapping on overflow. For example, hashes 0 and
    // 0 give 998400. It uses only key and value, matching equals.
    int result = this.key.hashCode() + 31200;
    return result + (31 * result + this.value.hashCode());
  }
  
  private static int[] mask;
  
  static void initTable() {
    mask = new int[]{-94243700, -1512231126, -1901820927, 1650656557, -2052774928, 220974540, -1454446335,
        -1840192639, -1445403068, 963277027, 1225351162, -595780439, -988076715, 1995995615, 2136453261,
        1351972977, 718386833, 2131456326};
  }
  
  /**
   * Decodes a string whose characters are packed two per int, processed in blocks of four characters.
   */
  private static String decode(int[] data, int length) {
    // Precondition: data.length must be even, because each pass reads data[index + 1], and length
    // must not exceed 2 * data.length or the String constructor throws. The counter updates here
    // do not change the returned text.
    stateA = (stateB + 0x45) % 128;
    char[] buffer = new char[4];
    char[] x = new char[data.length << 1];
    // Decoding works on a copy so the shared mask table stays the same whatever transform does to
    // it between calls.
    int[] table = NotificationProfile.mask.clone();
    int index = 0;
    stateB = (stateA + 0x4b) % 128;
    stateA = (stateB + 0x69) % 128;
    boolean checkFirst;
    if (stateA % 2 == 0) {
      stateA = (stateB + 27) % 128;
      checkFirst = true;
    } else {
      stateB = (stateA + 63) % 128;
      if (data.length <= 0) {
        stateA = (stateB + 0x2f) % 128;
        return new String(x, 0, length);
      }
      stateA = (stateB + 0x61) % 128;
      checkFirst = false;
    }
    while (true) {
      if (checkFirst) {
        if (index >= data.length) {
          stateB = (stateA + 5) % 128;
          break;
        }
        stateA = (stateB + 0x65) % 128;
      }
      checkFirst = true;
      // Each int holds two chars, high half first, so one pass turns two ints into four chars at
      // x[2*index .. 2*index+3].
      buffer[0] = (char) (data[index] >>> 16);
      buffer[1] = (char) data[index];
      buffer[2] = (char) (data[index + 1] >>> 16);
      buffer[3] = (char) data[index + 1];
      BlockCipher.transform(buffer, table, false);
      x[index << 1] = buffer[0];
      x[(index << 1) + 1] = buffer[1];
      x[(index << 1) + 2] = buffer[2];
      x[(index << 1) + 3] = buffer[3];
      index += 2;
      stateB = (stateA + 0x65) % 128;
    }
    return new String(x, 0, length);
  }
}
