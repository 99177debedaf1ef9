/*
 * Changes the PIN of one token through user prompts and the token service. doWork picks a mode
 * from the constructor flag. In the first mode it replaces the preset default PIN, records the
 * default value in the token's database row and keeps the new PIN container as a credential for
 * callers such as AmountOtpTask. In the second mode it asks for the old PIN first and then
 * replaces the existing user PIN. promptPin repeats entry until the PIN and its confirmation
 * match, and PIN rule violations and other failures show a retry dialog whose approval aborts with
 * a cancelled ResultEvent.
 */
package app.auth;

import android.content.Context;

import com.welrotec.emt.localdb.TokenOrm;
import androidx.annotation.NonNull;

public class PinChangeTask extends Task {
    /**
     * Set only after a default-PIN change succeeds; it stays null on the existing-PIN path and
     * after any failure or cancellation.
     */
    private VerifyRequest credential;

    @NonNull
    private final TokenState token;
    /**
     * true selects changeDefaultPin, false selects requestPinChange.
     */
    private final boolean pinChangeNeeded;

    public PinChangeTask(@NonNull final Session state, @NonNull final TokenState token, final boolean pinChangeNeeded) {
        super(state);
        this.token = token;
        this.pinChangeNeeded = pinChangeNeeded;
    }

    @Override
    protected void doWork() {
        if (this.pinChangeNeeded) {
            changeDefaultPin();
        } else {
            requestPinChange();
        }
    }

    /**
     * The function called when changing a pre-set pin to a user supplied pin.
     */
    private void changeDefaultPin() {
        // Only one prompt is made: the old PIN is the preset default opened below, so the user
        // supplies only the new PIN.
        final PinEvent pinEntry = promptPin(ErrorCode.ERROR_CHANGE_OLD_PIN);
        if (pinEntry.isCancelled()) {
            return;
        }
        try {
            // The default container is opened by name and serves as the old PIN in changePin.
            final VerifyRequest defaultPin = CryptoProvider.create(AppContextHolder.getAppContext()).openByName("0000");
            TokenServiceLocator.getToken(getSession().getCurrentSession(), this.token.getAlias(), 0).changePin(defaultPin, pinEntry.getContainer());
            // storePin runs only after changePin succeeds; it throws IllegalStateException when no
            // token row exists for the alias, and neither catch below handles that.
            storePin("0000");
            new ResultEvent(getSession()).dispatch();
            this.credential = pinEntry.getContainer();

            CryptoProvider.registerAll(CryptoProvider.providers);
        } catch (final SecureException e) {
            // An approved dialog aborts with a cancelled result; otherwise the method calls itself
            // and prompts for a new PIN again, with no limit on attempts.
            if (handlePinRuleViolation(e)) {
                final ResultEvent notifier = new ResultEvent(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
                notifier.dispatch();
            } else {
                changeDefaultPin(); // retry
            }
        } catch (final CodedException | AuthException e) {
            // Other failures go through handleError, which does not retry.
            handleError(e);
        }
    }

    /**
     * The function called to change a user's existing PIN to a newly supplied
     * user PIN.
     */
    private void requestPinChange() {
        final PinEvent oldPin = promptPin(ErrorCode.ERROR_CHANGE_OLD_PIN);
        if (oldPin.isCancelled()) {
            return;
        }
        changeExistingPin(oldPin);
    }

    /**
     * The old entry is kept across retries, so a rule violation only prompts for the new PIN
     * again.
     */
    private void changeExistingPin(final PinEvent old) {
        final PinEvent pin = promptPin(ErrorCode.ERROR_CHANGE_NEW_PIN);
        if (pin.isCancelled()) {
            return;
        }

        try {
            TokenServiceLocator.getToken(getSession().getCurrentSession(), this.token.getAlias(), 0).changePin(old.getContainer(), pin.getContainer());
            new ResultEvent(getSession()).dispatch();
        } catch (final SecureException e) {
            if (handlePinRuleViolation(e)) {
                final ResultEvent notifier = new ResultEvent(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
                notifier.dispatch();
            } else {
                changeExistingPin(old); // retry
            }
        } catch (final CodedException | AuthException e) {
            // Approval aborts with a cancelled result; any other answer ends the method with no
            // retry and no result event.
            if (askRetry(e, ErrorCode.ERROR_CHANGE_NEW_PIN)) {
                final ResultEvent notifier = new ResultEvent(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
                notifier.dispatch();
            }
        }
    }

    /**
     * Sets the ask-to-set-PIN flag, stores the value's bytes in both the database row and the
     * in-memory token, and marks the token valid before saving the row.
     */
    private void storePin(final String pinValue) {
        final Context context = getSession().getContext();
        final TokenOrm orm = AccountRepository.findToken(context, this.token.getAlias());
        if (orm == null) {
            throw new IllegalStateException();
        }
        orm.setShouldAskSetPin(true);
        orm.setPin(pinValue.getBytes());
        this.token.setValid(true);
        this.token.setKey(pinValue.getBytes());
        AccountRepository.saveToken(context, orm);
    }

    private void handleError(final Exception e) {
        if (askRetry(e, ErrorCode.ERROR_CHANGE_NEW_PIN)) {
            final ResultEvent notifier = new ResultEvent(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
            notifier.dispatch();
        }
    }

    private PinEvent promptPin(final ErrorCode errorCode) {

        Boolean failed = false;
        PinEvent pinEntry;
        do {
            failed = false;
            pinEntry = new PinEvent(getSession());
            pinEntry.awaitSignal();
            if (pinEntry.isCancelled()) {
                // A cancelled prompt already sends a ResultEvent here, so callers only need to
                // return when they see isCancelled.
                sendResult(pinEntry.isUserCancelled());
                // pin entry prompt was cancelled.
                return pinEntry;
            }

            // For example, entering "1234" and confirming "1243" shows the retry dialog with
            // errorCode; a matching pair ends the loop.
            if (!pinEntry.getContainer().equals(pinEntry.getConfirmation())) {
                // if the container doesn't match the confirmation data,
                // prompt user again.
                if (askRetry(null, errorCode)) {
                    // Approval marks the entry done and returns it at once, with no further
                    // prompt.
                    pinEntry.setDone(true);
                    return pinEntry;
                }
                // retry as long as the condition fails
                failed = true;
            }
        } while (failed);

        return pinEntry;
    }

    /**
     * Send the response to the caller.
     */
    private void sendResult(final boolean cancelFlag) {
        // The event carries no Result; cancelFlag chooses between dispatch and awaitSignal.
        final ResultEvent notifier = new ResultEvent(getSession());
        if (cancelFlag) {
            notifier.dispatch();
        } else {
            notifier.awaitSignal();
        }
    }

    /**
     * Shows the given error to the user.
     *
     * @param e An exception.
     * @param errorCode An error code to be formatted to a String description.
     * @return true if the user aborted
     */
    private boolean askRetry(final Exception e, final ErrorCode errorCode) {
        Result error = null;
        // Without an exception the Result holds only the code; with one it also carries the
        // exception message.
        if (e == null) {
            error = new Result(errorCode);
        } else {
            error = new Result(e.getMessage(), errorCode);
        }

        final PinRetryDialog dialog = new PinRetryDialog(getSession(), error);
        dialog.awaitSignal();

        // Only approval returns true; a rejected dialog and any other outcome both return false.
        if (dialog.isApproved()) {
            return true;
        }

        if (dialog.isRejected()) {
            return false;
        }
        return false;
    }

    /**
     * Handle a pin violation exception by prompting user with custom error
     * message.
     *
     * @return true if aborted, false if user wants to retry
     */
    private boolean handlePinRuleViolation(final SecureException e) {
        // translate error code to user friendly message.
        final ErrorCode errorCode = mapPinRuleError(e);

        final Result error = new Result(e.getMessage(), errorCode);
        final PinRetryDialog dialog = new PinRetryDialog(getSession(), error);
        dialog.awaitSignal();

        // As in askRetry, only approval means abort; every other outcome asks the caller to retry.
        if (dialog.isApproved()) {
            return true;
        }

        if (dialog.isRejected()) {
            return false;
        }
        return false;
    }

    private ErrorCode mapPinRuleError(final SecureException e) {
        // Classes are compared exactly and in order (StandardErrorCode, IntRange, then the three
        // TypeCheckingEquals variants), so an IntRange code gives ERROR_CHANGE_PIN_RULE_LENGTH,
        // while a subclass of any of them falls through to ERROR_CHANGE_PIN_RULE.
        final ErrorCode mapped =
                e.getErrorCode().getClass().equals(StandardErrorCode.class) ? ErrorCode.ERROR_CHANGE_PIN_RULE_IDENTICAL
                        :
                        e.getErrorCode().getClass().equals(IntRange.class) ? ErrorCode.ERROR_CHANGE_PIN_RULE_LENGTH
                                :
                                e.getErrorCode().getClass().equals(
                                        TypeCheckingEquals.class) ? ErrorCode.ERROR_CHANGE_PIN_RULE_PALINDROME
                                        :
                                        e.getErrorCode().getClass().equals(TypeCheckingEqualsAlt.class)
                                                ? ErrorCode.ERROR_CHANGE_PIN_RULE_SERIES
                                                :
                                                e.getErrorCode().getClass().equals(
                                                        TypeCheckingEqualsInverse.class)
                                                        ? ErrorCode.ERROR_CHANGE_PIN_RULE_UNIFORM
                                                        : ErrorCode.ERROR_CHANGE_PIN_RULE;
        return mapped;
    }

    public VerifyRequest getCredential() {
        return this.credential;
    }

}
