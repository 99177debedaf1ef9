package util.compare;

import java.util.Arrays;
import java.util.List;

import auth.LengthRule;
import auth.NotAllSameRule;
import auth.NotPalindromeRule;
import auth.NotSameAsOldRule;
import auth.NotSequentialRule;
import auth.Rule;
import app.auth.SecureException;
import app.auth.SecureText;

import util.guard.Guards;
import util.input.InputChecks;

public class ManifestVerifier {
  private static long key;
  private List<Rule> rules;

  static {
    initKey();
  }

  // The first char is the seed; every following char is XORed with (index * seed) and with the key.
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    char seed = chars[0];
    char[] result = new char[chars.length - 1];
    for (int i = 1; i < chars.length; i++) {
      result[i - 1] = (char) (int) ((chars[i] ^ i * seed) ^ key);
    }
    return new String(result);
  }

  public ManifestVerifier(List<Rule> rules) {
    Guards.checkNotNull(rules);
    this.rules = rules;
  }

  static void initKey() {
    key = -7051690393996686104L;
  }

  // Checks the new value against every rule; the byte copies of both values are wiped afterwards.
  public void verify(SecureText oldText, SecureText newText) throws SecureException {
    Guards.checkAllNotNull(new Object[]{oldText});
    Guards.checkAllNotNull(new Object[]{newText});
    byte[] oldBytes = null;
    byte[] newBytes = null;
    try {
      oldBytes = oldText.toByteArray();
      if (!InputChecks.isValid(oldBytes)) {
        throw new IllegalArgumentException(decodeString("").intern());
      }
      newBytes = newText.toByteArray();
      if (!InputChecks.isValid(newBytes)) {
        throw new IllegalArgumentException(decodeString("").intern());
      }
      for (Rule rule : rules) {
        if (rule instanceof NotSameAsOldRule) {
          if (Arrays.equals(oldBytes, newBytes)) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof NotAllSameRule) {
          // Fails when every byte equals its neighbour (also for fewer than two bytes).
          boolean allSame = true;
          for (int k = 0; k < newBytes.length - 1; k++) {
            if (newBytes[k] != newBytes[k + 1]) {
              allSame = false;
              break;
            }
          }
          if (allSame) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof NotPalindromeRule) {
          // Fails when the bytes read the same backwards.
          boolean palindrome = true;
          for (int k = 0; k < newBytes.length / 2; k++) {
            if (newBytes[k] != newBytes[newBytes.length - 1 - k]) {
              palindrome = false;
              break;
            }
          }
          if (palindrome) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof LengthRule) {
          LengthRule lengthRule = (LengthRule) rule;
          if (newBytes.length < lengthRule.getMinLength() || newBytes.length > lengthRule.getMaxLength()) {
            throw new SecureException(rule);
          }
        } else if (rule instanceof NotSequentialRule) {
          // Fails when the bytes rise or fall by exactly one at every step.
          if (newBytes.length > 1) {
            boolean ascending = true;
            for (int k = 0; k < newBytes.length - 1; k++) {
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
      Guards.wipe(oldBytes);
      Guards.wipe(newBytes);
    }
  }
}
