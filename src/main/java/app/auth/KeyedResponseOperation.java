package app.auth;

/**
 * An OOB message was fetched for an account; getKeyInfo() handles it.
 */
public interface KeyedResponseOperation extends Executable {
    OobMessageHandler getKeyInfo();

    Account getKey();

    boolean isEnabled();
}
