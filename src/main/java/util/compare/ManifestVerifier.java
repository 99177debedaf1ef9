/*
 * Checks a new secret against an ordered list of rule objects, choosing each check by the rule's
 * runtime type. verify turns both SecureText values into byte arrays and refuses either one that
 * ByteCodec.isAlphanumericBytes rejects. It then walks the rules in list order and throws a
 * SecureException carrying the first rule that fails. A static key, set once when the class loads,
 * is used by decodeString to build exception messages.
 */
package util.compare;

import java.util.Arrays;
import java.util.List;

import app.auth.ErrorCode2;
import app.auth.IntRange;
import app.auth.SecureException;
import app.auth.SecureText;
import app.auth.StandardErrorCode;
import app.auth.TypeCheckingEquals;
import app.auth.TypeCheckingEqualsAlt;
import app.auth.TypeCheckingEqualsInverse;

import util.codec.CodecUtils;
import util.crypto.ByteCodec;

public class ManifestVerifier {
  private static long key;
  /**
   * The list is kept by reference rather than copied, so later changes made by the caller affect
   * verify, and list order decides which failing rule is reported.
   */
  private List<ErrorCode2> rules;

  static {
    // The key must be set before decodeString first runs, which class loading guarantees.
    initKey();
  }

  // The first char is the seed; every following char is XORed with (index * seed) and with the key.
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    char seed = chars[0];
    char[] result = new char[chars.length - 1];
    for (int i = 1; i < chars.length; i++) {
      // The XOR with the long key keeps only its low 16 bits after the char cast; with seed 3, the
      // char at index 2 is XORed with 6 and then with those bits.
      result[i - 1] = (char) (int) ((chars[i] ^ i * seed) ^ key);
    }
    return new String(result);
  }

  public ManifestVerifier(List<ErrorCode2> rules) {
    CodecUtils.checkNotNull(rules);
    this.rules = rules;
  }

  static void initKey() {
    key = -7051690393996686104L;
  }

  // Checks the new value against every rule; the byte copies of both values are wiped afterwards.
  public void verify(SecureText oldText, SecureText newText) throws SecureException {
    CodecUtils.checkAllNotNull(new Object[]{oldText});
    CodecUtils.checkAllNotNull(new Object[]{newText});
    // Both start as null so the finally block can wipe whichever arrays were actually created.
    byte[] oldBytes = null;
    byte[] newBytes = null;
    try {
      oldBytes = oldText.toByteArray();
      if (!ByteCodec.isAlphanumericBytes(oldBytes)) {
        throw new IllegalArgumentException(decodeString("").intern());
      }
      newBytes = newText.toByteArray();
      if (!ByteCodec.isAlphanumericBytes(newBytes)) {
        throw new IllegalArgumentException(decodeString("").intern());
      }
      // Rules of any other type match no branch and are skipped.
      for (ErrorCode2 rule : rules) {
        // Only this branch reads oldBytes; it rejects a new value identical to the old one.
        if (rule instanceof StandardErrorCode) {
          if (Arrays.equals(oldBytes, newBytes)) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof TypeCheckingEqualsInverse) {
          // Fails when every byte equals its neighbour (also for fewer than two bytes).
          boolean allSame = true;
          // For example, "aaaa" throws, while "aaab" clears allSame at k=2.
          for (int k = 0; k < newBytes.length - 1; k++) {
            if (newBytes[k] != newBytes[k + 1]) {
              allSame = false;
              break;
            }
          }
          if (allSame) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof TypeCheckingEquals) {
          // Fails when the bytes read the same backwards.
          boolean palindrome = true;
          // Odd lengths skip the middle byte: "abcba" compares positions 0 with 4 and 1 with 3.
          // Empty or one-byte values count as palindromes and throw.
          for (int k = 0; k < newBytes.length / 2; k++) {
            if (newBytes[k] != newBytes[newBytes.length - 1 - k]) {
              palindrome = false;
              break;
            }
          }
          if (palindrome) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof IntRange) {
          IntRange lengthRule = (IntRange) rule;
          // Both bounds are inclusive, so a length equal to min or max passes.
          if (newBytes.length < lengthRule.getMin() || newBytes.length > lengthRule.getMax()) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof TypeCheckingEqualsAlt) {
          // Fails when the bytes rise or fall by exactly one at every step.
          if (newBytes.length > 1) {
            boolean ascending = true;
            for (int k = 0; k < newBytes.length - 1; k++) {
              // "abcd" counts as ascending and "dcba" as descending. Byte arithmetic is done in
              // int, so 127 + 1 gives 128, which no byte can match.
              if (newBytes[k] + 1 != newBytes[k + 1]) {
                ascending = false;
                break;
              }
            }
            boolean descending = true;
            for (int k = 0; k < newBytes.length - 1; k++) {
              if (newBytes[k] != newBytes[k + 1] + 1) {
                descending = false;
                break;
              }
            }
            if (ascending || descending) {
              throw new SecureException(rule);
            }
          }
        }
      }
    } finally {
      // This runs on every exit, including each thrown rule failure.
      CodecUtils.wipe(oldBytes);
      CodecUtils.wipe(newBytes);
    }
  }
}
