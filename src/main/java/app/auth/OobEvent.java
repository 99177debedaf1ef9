package app.auth;

/**
 * An OOB transaction to accept or reject; getInfo() holds its details. No engine operation of
 * this tree posts it.
 */
public interface OobEvent extends Waitable {
    TransactionInfo getInfo();

    void sendDecision(Decision decision);

    void cancel(boolean byUser);
}
