/*
 * Deprecated callback that receives an entered PIN and its confirmation container.
 */
package app.auth;

@Deprecated
public interface LegacyPinEnteredListener {

    @Deprecated
    void onPinEntered(PinContainer pinContainer, PinContainer confirmContainer);
}
