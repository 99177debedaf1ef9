/*
 * Lists the names held in a token store and removes tokens by name or by object. Removal first
 * checks that the name is present, then opens a reader and writer for it. A destroyed container is
 * dropped at once; otherwise every activated authentication mode validates the hex-encoded salt
 * before the entry is removed. Authentication and storage failures surface as ServiceException,
 * and the salt is wiped whatever happens.
 */
package util.secure;

import java.util.Set;

import app.auth.AuthenticationException;
import app.auth.KeyStore2;
import app.auth.ServiceException;
import app.auth.StorageException;
import app.auth.Token2;
import app.auth.TokenStore;
import app.auth.VerificationException;

import util.registry.PluginHost;
import util.securecontainer.SecureContainers;
import util.codec.CodecUtils;
import util.store.PersistedFieldStore;
import util.base32.HexCodec;
import util.authmode.AuthModeManager;
import util.token2.TokenAccessor;
import util.token2.TokenCipherFactory;
import util.token2.TokenField;
import util.token2.TokenUpdater;
import util.cache2.StoreProvider;

/**
 * ==================================================
 * TokenManager Class
 * ==================================================
 * Lists and removes stored security tokens.
 */

public class TokenManager implements TokenStore {

  /**
   * Returns the store's answer to removing the name; any exception from the factory, the mode
   * lookup or a validator check stops before removal.
   */
  private boolean deleteToken(String name)
      throws ServiceException, VerificationException, AuthenticationException, StorageException {
    // Declared outside the try so the finally can reach it; it is still null if the destroyed
    // branch returns or a step before getSalt throws.
    byte[] salt = null;
    try {
      TokenAccessor reader = TokenCipherFactory.createReader(name);
      TokenUpdater writer = TokenCipherFactory.createUnkeyedWriter(name);
      if (SecureContainers.isDestroyed(reader)) {
        return tokenStore.remove(name);
      }

      Set<KeyStore2> activatedModes =
          new AuthModeManager(reader, writer).getActivatedModes();
      salt = reader.getSalt();
      // Each activated mode must be a PluginHost for the cast to succeed.
      for (KeyStore2 ioTokenStore : activatedModes) {
        ((PluginHost) ioTokenStore).getValidator()
            .check(HexCodec.toHexString(salt));
      }
      // Reached only when every validator check returned normally.
      boolean removed = tokenStore.remove(name);
      return removed;
    } finally {
      // The salt is sensitive; clear it whether or not removal succeeded.
      CodecUtils.wipe(salt);
    }
  }
  /**
   * Obtained from StoreProvider when each manager is built; all listing, lookup and removal go
   * through it.
   */
  protected util.cache2.TokenStore tokenStore = StoreProvider.getInstance();

  @Override
  public Set<String> getTokenNames() {
    return listTokenNames();
  }

  @Override
  public boolean removeToken(String name)
      throws ServiceException, VerificationException {
    CodecUtils.checkAllNotNull(name);
    boolean removed = removeTokenByName(name);
    return removed;
  }

  @Override
  public boolean removeToken(Token2 token)
      throws ServiceException, VerificationException {
    CodecUtils.checkAllNotNull(token);
    // Removing by object is removing by its name, after the same null check.
    boolean removed = removeToken(token.getName());
    return removed;
  }

  protected byte[] getTokenBytes(String name) {
    byte[] value = new PersistedFieldStore(name, tokenStore)
                         .getValue(TokenField.TOKEN_TYPE);
    return value;
  }

  public Set<String> listTokenNames() {
    Set<String> set = tokenStore.keys();
    return set;
  }

  protected boolean removeTokenByName(String name)
      throws ServiceException, VerificationException {
    CodecUtils.checkAllNotNull(name);
    try {
      // An absent name gives false without creating a reader or writer.
      if (!hasToken(name)) {
        return false;
      }

      boolean removed = deleteToken(name);
      return removed;
    } catch (final AuthenticationException authenticationException) {
      // Both checked failures are rewrapped with their cause and message kept, while
      // VerificationException passes through unchanged.
      throw new ServiceException(authenticationException, authenticationException.getMessage());
    } catch (final StorageException storageException) {
      throw new ServiceException(storageException, storageException.getMessage());
    }
  }

  protected boolean hasToken(String name) {
    Set<String> set = listTokenNames();
    boolean present = set.contains(name);
    return present;
  }

  protected boolean removeTokenChecked(String name)
      throws ServiceException, VerificationException {
    CodecUtils.checkAllNotNull(name);
    try {
      boolean present = containsToken(name);
      if (!present) {
        return false;
      }
      boolean removed = deleteToken(name);
      return removed;
    } catch (final AuthenticationException authenticationException) {
      throw new ServiceException(authenticationException, authenticationException.getMessage());
    } catch (final StorageException storageException) {
      throw new ServiceException(storageException, storageException.getMessage());
    }
  }

  protected boolean containsToken(String name) {
    // Queries the store's keys directly, so an override of listTokenNames changes hasToken but not
    // this check.
    boolean present = tokenStore.keys().contains(name);
    return present;
  }
}
