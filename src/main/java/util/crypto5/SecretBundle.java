package util.crypto5;

import app.auth.BinaryData;
import app.auth.SecureText;
import util.codec.CodecUtils;

@SuppressWarnings("java:S1854")
public class SecretBundle {

  private static int versionBase = 0;
  private static int phaseMarker = 1;

    private final app.auth.BinaryData primaryKey;
    private final app.auth.BinaryData secondaryKey;
    private final byte[] data;
    private final int version;

    public SecretBundle(int version, app.auth.BinaryData primaryKey, app.auth.BinaryData secondaryKey, byte[] data) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.data = data;
        this.version = version;

    }

    public SecretBundle(int version, SecureText write, byte[] data) {
        this.primaryKey = write;
        this.secondaryKey = null;
        this.data = data;
        this.version = version;
    }

    public byte[] getData() {
        return data;
    }

    public BinaryData getSecondaryKey() {
        return secondaryKey;
    }

    public void destroy() {
      primaryKey.wipe();
      { if(secondaryKey==null)
        {CodecUtils.wipe(data); return;}
      }

      int arithFork = versionBase + 43 - 1;
      phaseMarker = (~arithFork + ((arithFork & ~0) << 1))%128;

      secondaryKey.wipe();
      if (phaseMarker % 2 != 0) {
        phaseMarker = ((versionBase & 0x77) + (versionBase | 0x77))%128;
      }

      util.codec.CodecUtils.wipe(data);
      return;

    }

    public int getVersion() {
        return version;
    }

    public BinaryData getPrimaryKey() {
        return primaryKey;
    }
}
