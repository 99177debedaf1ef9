package util.crypto6;

import java.util.Hashtable;

/**
 * Base of the Cleanable records of this package (CredentialStore, SecureItemStore): an id and
 * named text values.
 */
abstract class Identifiable {

    /** Id of the record, which each subclass checks against its own. */
    protected String id;

    /** Text values of the record by name. */
    protected final Hashtable<String, String> texts = new Hashtable<>();

    /** Returns the text value stored under the name, or null. */
    protected String getDecryptorText(String name) {
        return texts.get(name);
    }
}
