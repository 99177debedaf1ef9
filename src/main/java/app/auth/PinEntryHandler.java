/*
 * Supplies the PIN callbacks that the soft provisioning client is built with, acting on the
 * session's token state and on the operation that provisioning waits on.
 */
package app.auth;

import android.util.Pair;

import java.util.List;

/**
 * {@link PinSettingsStore} implementation for pin entry
 */
final class PinEntryHandler implements PinSettingsStore {
    final Session request;
    final TokenState token;
    final ImmediateOperation tracker;

    PinEntryHandler(Session request, TokenState state,
                    ImmediateOperation op) {
        this.request = request;
        this.token = state;
        this.tracker = op;
    }

    @Override
    public void store(String _offset, PinPolicy _pinPolicy, PinEntryListener2 listener) {
        // In GENERATE mode the default PIN is applied to the token before the listener is
        // answered; the listener is called in every mode.
        if (this.request.getCurrentSession().getPinPolicy().
                seedConfig.pinMode.equals(PinMode.GENERATE)) {
            ProvisioningConnector.applyDefaultPin(this.token);
        }
        listener.onPinEntered(CryptoProvider.create(AppContextHolder.getAppContext()).openByName("0000"));
    }

    @Override
    public void store(String offset, PinPolicy policy, PinPairEntryListener pinPairListener) {
    }

    @Override
    public void store(String password, SecureText pin) {
        // Marks the token active, then calls onStart on the operation shared with
        // ProvisioningConnector.connectSoft.
        this.token.setActive(true);
        this.tracker.onStart();
    }

    @Override
    public boolean store(String code, SecureText code2, List<Pair<String, SecureText>> list) {
        return true;
    }

    @Override
    public void store(String name, NiBundle bnd) {
    }
}
