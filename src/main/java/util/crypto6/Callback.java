/*
 * Declares the operations an implementer supplies to this package. Most of them take SecureText
 * arguments, and every method except accept and describe may throw CodedException. The Cleanable
 * returned by open is the same type that resolve takes as its handle.
 */
package util.crypto6;

import java.util.Hashtable;
import java.util.List;

import app.auth.SecureText;
import util.data.Entry;

interface Callback {
  java.lang.String[] lookup(SecureText first, SecureText second, SecureText third, int index, SecureText fourth)
      throws util.error2.CodedException;
  java.lang.String resolve(java.lang.String name, Cleanable handle)
      throws util.error2.CodedException;
  java.lang.String format(java.lang.String pattern, java.lang.String[] args, SecureText text)
      throws util.error2.CodedException;
  /**
   * Returns a Cleanable that the caller can later pass to resolve and must release through its
   * cleanup method.
   */
  Cleanable open(java.lang.String name, Hashtable<java.lang.String, java.lang.String> properties, java.lang.String value)
      throws util.error2.CodedException;
  /**
   * This is the only boolean query here, and it declares no checked exception.
   */
  boolean accept(Entry entry, List<SecureText> items);
  java.lang.String sign(SecureText first, SecureText second, int index, SecureText third, SecureText fourth, SecureText fifth, SecureText sixth, SecureText seventh)
      throws util.error2.CodedException;
  java.lang.String describe(SecureText first, SecureText second, SecureText third);
}
