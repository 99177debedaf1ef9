package util.cipher;

import app.auth.AuthStateException;
import app.auth.ProtocolConstants;
import app.auth.UnspecifiedException;

import util.codec.CodecUtils;
import util.crypto5.ResponseData;
import util.encoding.ByteCodec;
import util.encoding.ByteDecoder;
import util.provision.ProvisionException;
import util.provision.ProvisionParser;

/**
 * Static utility methods for creating provisioning requests and parsing
 * responses.
 */
public final class ProvisioningRequests {

  /**
   * Creates a request for provisioning credentials of a specified application.
   * The seed is encoded and appended to the query; the encoded bytes are wiped
   * afterwards.
   * 
   * @param version
   *          the value of the request for credentials protocol version
   * @param applicationId
   *          the value of the application id for which credentials are
   *          requested
   * @param seed
   *          the seed to add to the request
   * @return the query string with all parameters added to request credentials
   * @throws IllegalArgumentException
   *           if the application id or the seed is null
   */
  public static String buildCredentialsQuery(final int version, final String applicationId, final byte[] seed) {
    if (null == applicationId || null == seed) {
      throw new IllegalArgumentException(decryptString(0, '\0', 23).intern());
    }
    byte[] prompt = null;
    try {
      prompt = ByteCodec.encode(seed);
      final String encodedPrompt = new String(prompt);
      return "METHOD=GETAPPLICATIONSCREDENTIALS&PROTOCOL_VERSION=" + version //$NON-NLS-1$
          + "&" + decryptString(23, '\u7c14', 14).intern() + applicationId + "&" //$NON-NLS-1$
          + decryptString(37, '\uf41c', 15).intern() + encodedPrompt;
    } finally {
      CodecUtils.wipe(prompt);
    }
  }

  /**
   * Parses the specified string containing credentials for a specified
   * application.
   * 
   * @param response
   *          the response containing encoded credentials
   * @return the response data for credentials acquisition
   * @throws AuthStateException
   *           if the response is null, holds a number that cannot be parsed or
   *           uses an unsupported protocol
   * @throws UnspecifiedException
   *           if the response reports a failure or cannot be parsed
   */
  public static ResponseData parseProvisioning(final String response) {
    if (null == response) {
      throw new AuthStateException(decryptString(52, '\uceee', 36).intern());
    }
    try {
      final ProvisionParser parser = new ProvisionParser(response);
      final int code = Integer.parseInt(parser.getString(decryptString(88, '\0', 23).intern()));
      final String message = parser.getString(decryptString(111, '\0', 19).intern());
      if (code != 0) {
        throw new UnspecifiedException(decryptString(249, '\uf258', 94).intern());
      }
      // Use the version from the response if present, else protocol V1
      final int version = parser.has(decryptString(130, '\0', 28).intern()) ? Integer
          .parseInt(parser.getString(decryptString(130, '\0', 28).intern()))
          : ProtocolConstants.PROVISIONING_PROTOCOL_V1.getVersion();
      final int protocol = ProtocolConstants.valueOf(decryptString(158, '\u4cb2', 23).intern() + version)
          .getVersion();
      byte[] value = null;
      // Decode the optional payload according to the protocol
      if (parser.has(decryptString(181, '\u5ccb', 27).intern())) {
        switch (protocol) {
          case 1:
          case 2:
            value = ByteCodec.decode(parser.getString(decryptString(181, '\u5ccb', 27).intern()).getBytes());
            break;
          case 3:
            value = ByteDecoder.decode(parser.getString(decryptString(181, '\u5ccb', 27).intern()).getBytes());
            break;
          default:
            throw new AuthStateException(decryptString(208, '\uf892', 41).intern());
        }
      }
      return new ResponseData(code, message, value, protocol);
    } catch (final NumberFormatException e) {
      throw new AuthStateException(decryptString(52, '\uceee', 36).intern(), e.getCause());
    } catch (final ProvisionException e) {
      throw new UnspecifiedException(e, decryptString(249, '\uf258', 94).intern());
    }
  }

  private static long key;
  private static char[] charTable;

  static {
    initStatics();
  }

  static void initStatics() {
    key = 2527731696748443787L;
    charTable = new char[] {};
  }

  // XOR-decodes a slice of the character table starting at offset
  private static String decryptString(int offset, char keyChar, int length) {
    final char[] buffer = new char[length];
    for (int idx = 0; idx < length; idx++) {
      buffer[idx] = (char) (int) (charTable[offset + idx] ^ idx * key ^ keyChar);
    }
    return new String(buffer);
  }
}
