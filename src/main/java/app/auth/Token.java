/*
 * In-memory state of one token: a name, a key, PIN bytes and four flags, built either from
 * explicit values or from a TokenOrm database row. The main constructor and the getters copy the
 * byte arrays, so callers of those cannot change the stored arrays. Equality is object identity,
 * since no equals or hashCode is defined. Each flag accessor reads or writes one specific field,
 * noted below, so go by the field rather than the method name.
 */
package app.auth;

import com.welrotec.emt.localdb.TokenOrm;

import java.io.UnsupportedEncodingException;

public class Token implements TokenState {

    private String tokenName;
    private byte[] key, pinBytes;
    private boolean enabled, pinProtected, userPresence, biometric;

    public Token(String name, boolean enabled, byte[] key, byte[] pin, boolean pinProtected,
                 boolean userPresence, boolean biometric) {
        this.tokenName = name;
        this.enabled = enabled;
        if (key != null) {
            this.key = key.clone();
        }
        if (pin != null) {
            this.pinBytes = pin.clone();
        }
        this.pinProtected = pinProtected;
        this.userPresence = userPresence;
        this.biometric = biometric;
    }

    public Token(TokenOrm source) {
        this.tokenName = source.getTokenName();
        // The row's biometric-fingerprint flag becomes enabled. The three pin-related flags fill
        // pinProtected, userPresence and biometric, in that order.
        this.enabled = source.isBioFpEnabled();
        // Arrays from the row are kept as given, without the copies the other constructor makes.
        this.key = source.getKey();
        this.pinBytes = source.getPin();
        this.pinProtected = source.isShouldAskPin();
        this.userPresence = source.isShouldAskSetPin();
        this.biometric = source.isShouldGeneratePin();
    }

    @Override
    public String getAlias() {
        return tokenName;
    }

    @Override
    public void setAlias(String alias) {
        this.tokenName = alias;
    }

    @Override
    public boolean isActive() {
        return enabled;
    }

    @Override
    public void setLocked(boolean state) {
        // Writes enabled, the same field that isActive() reads.
        this.enabled = state;
    }

    @Override
    public byte[] getSeed() {
        return key == null ? null : key.clone();
    }

    @Override
    public void setKey(byte[] pin) {
        // Replaces the PIN bytes with a copy of the argument only when some PIN bytes are already
        // stored. With none stored, the call does nothing.
        if (pinBytes != null) {
            this.pinBytes = pin.clone();
        }
    }

    @Override
    public byte[] getKey() {
        return pinBytes == null ? null : pinBytes.clone();
    }

    @Override
    public String getLabel() {
        String pin = null;
        try {
            // Decodes the PIN bytes as UTF-8, a charset the Java platform always supports.
            pin = new String(pinBytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {

        }
        return pin;
    }

    @Override
    public void setSeed(byte[] seed) {
        // Like setKey, replaces the key with a copy only when a key is already present.
        if (key != null) {
            this.key = seed.clone();
        }
    }

    @Override
    public boolean isLocked() {
        // Reads pinProtected, which setEnabled() writes.
        return pinProtected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.pinProtected = enabled;
    }

    @Override
    public boolean isEnabled() {
        // Reads userPresence, which setValid() writes.
        return userPresence;
    }

    @Override
    public void setValid(boolean enabled) {
        this.userPresence = enabled;
    }

    @Override
    public boolean isValid() {
        // Reads biometric, which setActive() writes.
        return biometric;
    }

    @Override
    public void setActive(boolean valid) {
        this.biometric = valid;
    }
}
