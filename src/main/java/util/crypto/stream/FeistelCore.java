/*
 * Runs a two-word Feistel network built on table lookups and writes the result words into output
 * in swapped order.
 */
package util.crypto.stream;

/**
 * Feistel based cipher core.
 */
public class FeistelCore {

  /**
   * When decrypting, the caller's roundKeys array is reversed in place for the run and reversed
   * back before output is written. rounds must not exceed roundKeys.length.
   */
  public static void crypt(int state0, int state1,
    final boolean encrypt, final int rounds, final int[] roundKeys,
    final int[][] sbox, final int[] output){
      // decryption runs the round keys in reverse order
      if (!encrypt) reverse(roundKeys);
      for (int i = 0; i < rounds; i++){
        final int temp0 = roundKeys[i] ^ state0;

        state0 = state1 ^ feistelF(temp0, sbox);
        state1 = temp0;
      }
      // The last two key words are XORed in after the rounds; when decrypting, these are the first
      // two words of the unreversed array.
      state0 = state0 ^ roundKeys[roundKeys.length - 2];
      state1 = state1 ^ roundKeys[roundKeys.length - 1];
      if (!encrypt) reverse(roundKeys);
      output[0] = state1;
      output[1] = state0;
  }

  private static void reverse(final int[] ints) {
    for (int i = 0; i < ints.length / 2; i++) {
      final int temp = ints[i];
      ints[i] = ints[ints.length - i - 1];
      ints[ints.length - i - 1] = temp;
    }
  }

  private static int feistelF(final int block, final int[][] sbox) {
    // Since + binds tighter than ^, this computes ((s0 + s1) ^ s2) + s3.
    return (sbox[0][block >>> 24] + sbox[1][(block >>> 16) & 0xff] ^ sbox[2][(block >>> 8) & 0xff]) + sbox[3][block & 0xff];
  }
}
