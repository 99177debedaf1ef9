package util.authmode;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.auth.KeyStore2;
import app.auth.VerificationException;
import app.auth.VerifyRequest;

import util.codec.CodecUtils;
import util.registry.ConfigHolder;
import util.securecontainer.SecureContainers;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

/**
 * The auth modes (e.g. fingerprint) activated on a soft token besides its PIN. A mode is
 * activated only with a PIN container that opens the token's key. The sets are held per token
 * UUID for the life of the process (no token field for them is known).
 */
public class AuthModeManager {

    private final TokenAccessor accessor;
    private final TokenUpdater updater;
    private final Set<KeyStore2> activated;

    private static final Map<String, Set<KeyStore2>> ACTIVATED = new HashMap<>();

    public AuthModeManager(TokenAccessor accessor, TokenUpdater updater) {
        this.accessor = accessor;
        this.updater = updater;
        synchronized (ACTIVATED) {
            Set<KeyStore2> modes = ACTIVATED.get(getUUID());
            if (modes == null) {
                modes = new HashSet<>();
                ACTIVATED.put(getUUID(), modes);
            }
            this.activated = modes;
        }
    }

    public void activateAuthMode(KeyStore2 mode, VerifyRequest pin) throws VerificationException {
        SecureContainers.checkContainer(pin, accessor);
        CodecUtils.wipe(SecureContainers.loadBytes((ConfigHolder) pin, accessor));
        synchronized (activated) {
            activated.add(mode);
        }
    }

    public void deactivateAuthMode(KeyStore2 mode) throws VerificationException {
        synchronized (activated) {
            activated.remove(mode);
        }
    }

    public Set<KeyStore2> getActivatedModes() {
        synchronized (activated) {
            return Collections.unmodifiableSet(new HashSet<>(activated));
        }
    }

    public boolean isAuthModeActive(KeyStore2 mode) {
        synchronized (activated) {
            return activated.contains(mode);
        }
    }

    public boolean isMultiAuthModeEnabled() {
        synchronized (activated) {
            return !activated.isEmpty();
        }
    }

    /** The token's UUID (its TOKEN_UUID field). */
    public String getUUID() {
        byte[] salt = accessor.getSalt();
        try {
            if (salt.length == 16) {
                ByteBuffer b = ByteBuffer.wrap(salt);
                return new UUID(b.getLong(), b.getLong()).toString();
            }
            return UUID.nameUUIDFromBytes(salt).toString();
        } finally {
            CodecUtils.wipe(salt);
        }
    }
}
