package util.crypto4;

import util.token2.FieldReader;
import util.token2.FieldWriter;

/**
 * Key storage interface.
 */
public interface KeyStore2 extends FieldReader, FieldWriter { /* empty */ }
