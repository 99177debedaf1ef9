/*
 * Declares a store of tokens, each kept under a string key as a map of named byte-array fields,
 * with reading one field, listing keys, removing, storing, updating and existence checks.
 * TokenField names the fields: each constant pairs the code string used for it with a length
 * value.
 */
package util.cache2;

import java.util.Map;
import java.util.Set;

import app.auth.ServiceException;

public interface TokenStore
{
  public byte[] readBlob(String tokenId, String field);

  public Set<String> keys();

  public boolean remove(String tokenKey);

  public void store(String tokenKey, Map<String, byte[]> fields);

	public void update(String tokenKey, Map<String, byte[]> fields);

  /**
   * Unlike the other operations, this one declares a checked ServiceException that callers must
   * handle.
   */
  public boolean exists(String tokenKey) throws ServiceException;
  
  public static enum TokenField
  {
    LABEL ("_1", -1),
    FINGERPRINT ("_2", 3),
    PPVERSION ("_3", 1),
    COUNTER ("_4", 8),
    KEY ("_5", 16),
    TSN ("_6", 1),
    SALTDYN ("_7", 32),
    IV ("_8", 16),
    VSS ("_9", 3),
    TOKENTYPE ("_10", 1),
    KEYLENGTH ("_11", 1),
    UTI ("_12", 1),
    SALTKEK ("_13", 16),
    /**
     * Shares its code with SALTKEK, so lookups by code alone cannot tell the two apart.
     */
    IV_AWK ("_13", 16),
    VICATC ("_14", 1),
    VICTC ("_15", 1),
    TOKEN_UUID ("_16", 32),
    RFU2 ("_17", 16),
    RFU3 ("_18", 16),
    RFU4 ("_19", 16),
    AUTHENTICATION ("_20", 32);
    
    private final String code;
    private final int length;
    
    private TokenField(String code, int length)
    {
        this.code = code;
        this.length = length;
    }

    public String getCode()
    {
        return this.code;
    }
    
    public int getLength()
    {
        return this.length;
    }
  }
}
