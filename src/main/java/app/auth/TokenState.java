/*
 * Declares getters and setters for a token's locked, enabled, valid and active flags, its alias,
 * seed and key, plus a getter alone for its label.
 */
package app.auth;

public interface TokenState {

    boolean isLocked();
    boolean isEnabled();
    boolean isValid();


    String getAlias();
    void setAlias(String alias);

    void setLocked(boolean b);

    void setSeed(byte[] bytes);

    void setEnabled(boolean b);

    void setKey(byte[] bytes);

    boolean isActive();

    void setValid(boolean b);

    byte[] getSeed();

    void setActive(boolean b);

    byte[] getKey();

    String getLabel();
}
