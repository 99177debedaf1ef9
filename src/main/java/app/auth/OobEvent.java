package app.auth;

import util.message.ReplyStatusHolder.Verdict;

/**
 * An OOB transaction to accept or reject; getInfo() holds its details. No engine operation of
 * this tree posts it.
 */
public interface OobEvent extends Waitable {
    TransactionInfo getInfo();

    void sendDecision(Verdict decision);

    void cancel(boolean byUser);
}
