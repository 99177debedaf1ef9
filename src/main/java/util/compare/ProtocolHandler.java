package util.compare;

import app.auth.KeyStore2;
import app.auth.FormattedRuntimeException;
import app.auth.ServiceException;
import app.auth.VerificationException;
import app.auth.VerifyRequest;
import util.shuffle.ArrayShuffler;
import util.keys2.ProviderHolder;
import util.registry.PluginHost;
import util.registry.Validator;

/**
 * Validator that forwards checks to the shared provider; binding and unbinding are not supported.
 */
public class ProtocolHandler implements KeyStore2, PluginHost, Validator
{  static { initKeys(); }

private static long xorKey;
private static int  xorSalt;
private static char xorChar;

  /** {@inheritDoc} */
  @Override
  public boolean isAllowed(String clientDn)
  {return true;}

  /** {@inheritDoc} */
  @Override
  public int getPriority()
  {return 1;}

  /** {@inheritDoc} */
  @Override
  public void check(String s0) throws VerificationException
  {try
      {ProviderHolder.getInstance()
          .delete(s0);
      }
    catch (final ServiceException se)
      {throw new VerificationException(6004, se, se.getMessage());}
  }

  /** {@inheritDoc} */
  @Override
  public void bind(String s0, VerifyRequest r)
  {throw new FormattedRuntimeException(decrypt("", "", -408223961, "\0\0\0\0", '\0').intern());}

  /** {@inheritDoc} */
  @Override
  public void unbind(String s0)
  {throw new FormattedRuntimeException(decrypt("", "", 0, "\0\0\0\0", '\0').intern());}

  /** {@inheritDoc} */
  @Override
  public Validator getValidator()
  {return this;}

/**
 * Decodes an encoded string constant: the two key arrays are mixed for every
 * position and the data is xored with the rotating key and the static keys.
 */
static String decrypt(String s, String t, int d, String k, char c)
{char[] chars0 = s != null ? s.toCharArray() : null;
char[] chars1 = t != null ? t.toCharArray() : null;
char[] chars2 = k != null ? k.toCharArray() : null;
char[] key0 = chars1.clone();
char[] key1 = chars2.clone();
  key0[0] = (char)(key0[0] ^ c);
  key1[2] = (char)(key1[2] + (char) d);
char[] chars3 = new char[chars0.length];
  for (int o = 0; o < chars3.length; o++)
    {ArrayShuffler.shuffle(key0, key1, o);
      chars3[o] = (char)((chars0[o] ^ key0[(o + 3) % 4]) ^ xorKey ^ xorSalt ^ xorChar);
    }
return new String(chars3);}

static void initKeys()
{xorChar = '\udd4a';
  xorKey = 0L;
  xorSalt = 0;
}

}
