/*
 * Operation that carries up to four card fields given at construction, each of which may be null,
 * and offers them to readers through getters.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

/**
 * None of the fields change after construction, and nothing here calls signal.
 */
public class CardDetailsRequest extends BaseOperation implements ResultOperation {
    @Nullable
    private final String pan;

    @Nullable
    private final String expiry;

    @Nullable
    private final String cardholder;

    @Nullable
    private final String cvv;

    public CardDetailsRequest(@NonNull Session session, @Nullable String pan, @Nullable String expiry,
                              @Nullable String cardholder, @Nullable String cvv) {
        super(session);
        this.pan = pan;
        this.expiry = expiry;
        this.cardholder = cardholder;
        this.cvv = cvv;
    }

    @Nullable
    public String getPan() {
        return pan;
    }

    @Nullable
    public String getExpiry() {
        return expiry;
    }

    @Nullable
    public String getCardholder() {
        return cardholder;
    }

    @Nullable
    public String getCvv() {
        return cvv;
    }

    @NonNull
    @Override
    public TokenInfo getResult() {
        return null;
    }

    /**
     * No cleanup is needed when the operation ends, since it holds only the four immutable
     * strings.
     */
    public void onFinished() {
        // NOP
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
