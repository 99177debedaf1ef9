/*
 * Flattens a transaction verification request into display strings: four metadata values and the
 * subject, with the four also collected in order in details.
 */
package app.auth;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TransactionInfo {

    public String accountFrom;
    public String accountTo;
    public String amount;
    public String currency;
    public String subject;
    public List<String> details = null;

    public TransactionInfo(OobTransactionRequest request) {

        // Each metadata value is cast to String, so a value of another type throws
        // ClassCastException.
        accountFrom = (String) request.getMeta().get("META_ACCOUNT_FROM");
        accountTo = (String) request.getMeta().get("META_ACCOUNT_TO");
        amount = (String) request.getMeta().get("META_AMOUNT");		// note: amount is represented by a string
        currency = (String) request.getMeta().get("META_CURRENCY");
        subject = request.getSubject().toString();

        details = new ArrayList<>();
        details.add(accountFrom);
        details.add(accountTo);
        details.add(amount);
        details.add(currency);

    }


    public List<String> getDetails() {
        return details;
    }

    @Nullable
    public List<String> getDetailsIfPresent(){
        // details is set in the constructor, so this returns null only if the public field was
        // later set to null.
        if(details!=null){
            return getDetails();
        }
        return null;
    }

    public String getSubject() {
        return subject;
    }
}
