/*
 * Supplies ClientSession messages; creation may throw UnspecifiedException.
 */
package util.crypto5;

import app.auth.UnspecifiedException;

public interface ProvisioningMessageSource {
  ClientSession createMessage()
      throws UnspecifiedException;
}
