package app.auth;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import util.cipher2.SecureRandomHelper;
import util.codec.SecureText;
import util.compare.SecureAssetStore;

/**
 * Opens PIN containers from a stored value (a fixed PIN, or the PIN bytes kept for fingerprint
 * mode), and registers the security providers that the token code uses.
 */
public final class CryptoProvider {

    static final Provider[] providers = {new BouncyCastleProvider()};

    public static CryptoProvider create(Context context) {
        return new CryptoProvider();
    }

    public PinContainer openByName(String value) {
        return open(value.toCharArray());
    }

    public PinContainer openBytes(byte[] value, boolean wipe) {
        final char[] chars = new String(value, StandardCharsets.UTF_8).toCharArray();
        if (wipe) {
            Arrays.fill(value, (byte) 0);
        }
        return open(chars);
    }

    // Each character is its own alphabet entry.
    private PinContainer open(char[] chars) {
        final byte[] indices = new byte[chars.length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = (byte) i;
        }
        final SecureText text = new SecureText(indices, chars, true, StandardCharsets.UTF_8.name());
        Arrays.fill(chars, '\0');
        return new SecureAssetStore(text, new SecureRandomHelper());
    }

    static void registerAll(Provider[] list) {
        for (Provider provider : list) {
            if (Security.getProvider(provider.getName()) == null) {
                Security.addProvider(provider);
            }
        }
    }
}
