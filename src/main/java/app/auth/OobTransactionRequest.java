package app.auth;

import java.util.Map;

import util.message.ReplyStatusHolder.Verdict;

/**
 * An incoming OOB request to verify a transaction; its meta map holds the transaction details and
 * the challenge, and the answer is built by {@link #createResponse(Verdict, Map)}.
 */
public interface OobTransactionRequest extends OobIncomingMessage, Metadata {

  SecureText getSubject();

  OobMessage createResponse(Verdict verdict, Map<String, String> meta);

}
