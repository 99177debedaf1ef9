/*
 * Single callback that receives an OobConstants event. Unregisterable.unregister accepts a
 * listener of this type.
 */
package app.auth;

public interface TokenListener {
    void onEvent(OobConstants event);
}
