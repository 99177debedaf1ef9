package app.auth;

import java.util.Map;

import util.message.ReplyStatusHolder;
import util.message.ReplyStatusHolder.Verdict;

/**
 * An incoming OOB request to verify a transaction; its meta map holds the transaction details and
 * the challenge, and the answer is built by {@link #createResponse(Verdict, Map)}.
 */
public interface OobTransactionRequest extends OobContentMessage, Metadata {

  SecureText getSubject();

  String getLocale();

  ReplyStatusHolder createResponse(Verdict verdict, Map<String, String> meta);

}
