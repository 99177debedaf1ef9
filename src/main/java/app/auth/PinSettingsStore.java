/*
 * Storage contract keyed by an identity string. Its overloads take a certificate, a certificate
 * with a named list, an NiBundle, or a PinPolicy with a listener, and only the first returns a
 * boolean.
 */
package app.auth;

import android.util.Pair;

import java.util.List;

public interface PinSettingsStore {

    boolean store(String identity, SecureText certificateFirst, List<Pair<String, SecureText>> certificateFirstList);

    void store(String identity, SecureText certificateFirst);

    void store(String id, NiBundle niBundle);

    void store(String id, PinPolicy pinPolicy, PinPairEntryListener pinEntryListener);

    void store(String id, PinPolicy pinPolicy, PinEntryListener2 pinEntryListener);

}
