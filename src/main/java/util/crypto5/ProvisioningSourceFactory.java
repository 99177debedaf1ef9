/*
 * Base for factories that build a ProvisioningMessageSource for a string id, reporting the version
 * given to VersionedComponent as the protocol version.
 */
package util.crypto5;

import app.auth.VersionedComponent;

public abstract class ProvisioningSourceFactory
    extends VersionedComponent {
  public ProvisioningSourceFactory(int version) {
    super(version);
  }

  public int getProtocolVersion() {
    return version;
  }

  public abstract ProvisioningMessageSource createMessageSource(String id);
}
