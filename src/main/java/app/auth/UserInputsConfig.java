/*
 * Collects the configuration's user-input sections, as handed to the package-private constructor,
 * into one holder of final fields.
 */
package app.auth;

/**
 * The user input sections of the configuration. Each section is null when it is absent from the
 * file.
 */
public class UserInputsConfig {

    public final TransactionSignatureConfig fields;
    public final FormatSpec amountRule;
    public final RegistrationCodeConfig regCodeSpec;
    public final UserIdConfig userIdSpec;
    public final DigitSpec accountName;
    public final ModeFlags options;
    public final NumericSpec numeric;
    public final InputSpec input;

    /**
     * Fields and parameters carry different names: challengeResponse is stored as amountRule,
     * generateCode as options, amount as numeric and currency as input, so go by the assignments.
     */
    UserInputsConfig(TransactionSignatureConfig transactionSignature, FormatSpec challengeResponse,
                     RegistrationCodeConfig registrationCode, UserIdConfig userId,
                     DigitSpec accountName, ModeFlags generateCode, NumericSpec amount,
                     InputSpec currency) {
        this.fields = transactionSignature;
        this.amountRule = challengeResponse;
        this.regCodeSpec = registrationCode;
        this.userIdSpec = userId;
        this.accountName = accountName;
        this.options = generateCode;
        this.numeric = amount;
        this.input = currency;
    }
}
