/*
 * Holds the invalid-token policy given at construction.
 */
package util.secure;

import app.auth.ParserConfig;

public class TokenConfig extends ParserConfig {
  private ParserConfig.InvalidTokenPolicy mode = ParserConfig.InvalidTokenPolicy.IGNORE;

  public TokenConfig(ParserConfig.InvalidTokenPolicy mode) {
    super();
    // Overwrites the IGNORE initializer on every construction, and a null argument is stored as
    // is.
    this.mode = mode;
  }

  public ParserConfig.InvalidTokenPolicy getMode() {
    return mode;
  }
}
