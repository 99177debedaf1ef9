/*
 * Keeps crypto configs in its own ArrayList filled from the given list, so later adds or removes
 * on the caller's list do not show here.
 */
package app.auth;

import androidx.annotation.NonNull;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection of {@link CryptoConfig}.
 */
public class CryptoConfigList {

    @NonNull
    public final List<CryptoConfig> cryptoConfigs;

    CryptoConfigList(@NonNull List<CryptoConfig> cryptoConfigs) {
        this.cryptoConfigs = new ArrayList<>();
        this.cryptoConfigs.addAll(cryptoConfigs);
    }

    @Override
    public String toString() {

        StringBuilder output = new StringBuilder("ConfigActionCrypto: ");

        return super.toString();
    }

}
