package util.fingerprint;

import app.auth.OptionSet;
import app.auth.PropertyStorage;
import app.auth.StorageException2;
import util.codec.CodecUtils;
import util.crypto12.Classification;
import util.crypto12.CryptoEngine;
import util.crypto12.CryptoException;
import util.crypto12.EngineFactory;

/**
 * @see app.auth.PropertyStorageManager
 */
public class PropertyStorageManager implements app.auth.PropertyStorageManager {

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private PropertyStorageManager() { }

    /**
     * Created lazily on first use; read and written only under the class lock in getInstance.
     */
    private static PropertyStorageManager instance = null;

    /**
     * Synchronized so that concurrent first calls cannot each construct an instance.
     */
    public static synchronized PropertyStorageManager getInstance() {
        if (instance == null) {
            instance = new PropertyStorageManager();
        }
        return instance;
    }

    /**
     * @see app.auth.PropertyStorageManager#destroyPropertyStorage(String)
     */
    @Override
    public void destroyPropertyStorage(String pa) throws StorageException2 {

        // Check the argument before proceeding
        CodecUtils.checkAllNonEmpty(pa);

        // try to destroy secrets held by the storage-layer
        try {
            // engines for each classification of the storage passed
            CryptoEngine standard     = EngineFactory.createEngine(
                Classification.STANDARD,     pa);
            // All three engines are created before any is checked, so a CryptoException from
            // creating any one of them fails the whole call with code 3217, even when an earlier
            // engine is initialized.
            CryptoEngine confidential = EngineFactory.createEngine(
                Classification.CONFIDENTIAL, pa);
            // The checks below cover STANDARD, then CONFIDENTIAL, then SECRET, and every
            // initialized engine gets released.
            CryptoEngine secret       = EngineFactory.createEngine(
                Classification.SECRET,       pa);

            // release every initialized engine
            if (standard.isInitialized())          { standard.release();     }
            if (confidential.isInitialized())      { confidential.release(); }
            if (secret.isInitialized())            { secret.release();       }
        }

        // in case of failure
        catch (CryptoException ex) {

            // report an error to the caller
            throw new StorageException2(3217, ex.getMessage());
        }
    }

    /**
     * @see app.auth.PropertyStorageManager#getPropertyStorage(String)
     */
    @Override
    public PropertyStorage getPropertyStorage(String pa)
    throws StorageException2 {
        // Delegates so both overloads share one argument check and one construction path.
        return getPropertyStorage(pa, OptionSet.DEFAULT);
    }

    /**
     * @see app.auth.PropertyStorageManager#getPropertyStorage(String, OptionSet)
     */
    @Override
    public PropertyStorage getPropertyStorage(String pa, OptionSet y)
            throws StorageException2 {

        // Check the arguments before proceeding
        CodecUtils.checkAllNotNull(pa, y);

        // return the storage
        return new FingerprintStore(pa, y);
    }

    /**
     * @see app.auth.PropertyStorageManager#hasPropertyStorage(String)
     */
    @Override
    public boolean hasPropertyStorage(String pa) throws StorageException2 {

        // Check the argument before proceeding
        CodecUtils.checkAllNonEmpty(pa);

        // look for secrets held by the storage-layer
        try {
            // engines for each classification of the storage passed
            CryptoEngine standard     = EngineFactory.createEngine(
                Classification.STANDARD,     pa);
            // All three engines are created up front, so a failure creating any of them surfaces
            // as error 3217 rather than a partial answer.
            CryptoEngine confidential = EngineFactory.createEngine(
                Classification.CONFIDENTIAL, pa);
            CryptoEngine secret       = EngineFactory.createEngine(
                Classification.SECRET,       pa);

            // determine if any of the secrets is there
            return standard.isInitialized() || confidential.isInitialized()
                                            || secret.isInitialized();
	}

        // in case of failure
        catch (CryptoException ex) {

            // report an error to the caller
            throw new StorageException2(3217, ex.getMessage());
        }
    }


}
