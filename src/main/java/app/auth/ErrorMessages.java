/*
 * Turns string keys into localized text read from app resources through Context.getString, and
 * turns ErrorCode values into such keys with getMessageKey. The three key lookups share one key
 * vocabulary but map it differently, so the same key can give a specific resource in one lookup
 * and fall to the default in another. Each lookup ends in a default branch, so every non-null key
 * reaches a getString call. No state is kept; every method is static and reads resources on each
 * call.
 */
package app.auth;

import android.content.Context;

/**
 * Resource string lookups for dialog titles, messages and buttons.
 */
public class ErrorMessages {

    /**
     * Picks one resource per key with a String switch; a null key throws NullPointerException
     * before any case is tested, and unknown keys take the default branch.
     */
    public static String getOperationMessage(Context context, String operationCode) {
        // Declared final without an initializer, so the compiler requires every branch, default
        // included, to assign it exactly once; a new case that forgets to assign it will not
        // compile.
        final String resourceString;
        switch (operationCode) {
            case "OTP_NO_PIN":
                resourceString = context.getString(2131230922);
                break;
            case "CHANGE TITLE":
                resourceString = context.getString(2131230887);
                break;
            case "OPERATION_CODE_DELETE_TOKEN":
                resourceString = context.getString(2131230890);
                break;
            case "OPERATION_CODE_CHANGE_PIN":
                resourceString = context.getString(2131230919);
                break;
            case "OPERATION_CODE_ENABLE_TOUCH_ID":
                resourceString = context.getString(2131230910);
                break;
            case "TERMS_AND_CONDITIONS":
                resourceString = context.getString(2131230905);
                break;
            case "OPERATION_FAILURE_NETWORK":
                resourceString = context.getString(2131230900);
                break;
            // All seven PIN-rule keys fall through to one shared resource here, while
            // getErrorMessage gives each of them its own resource.
            case "ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT":
            case "ERROR_CHANGE_PIN_RULE_IDENTICAL":
            case "ERROR_CHANGE_PIN_RULE_LENGTH":
            case "ERROR_CHANGE_PIN_RULE_PALINDROME":
            case "ERROR_CHANGE_PIN_RULE_SERIES":
            case "ERROR_CHANGE_PIN_RULE_UNIFORM":
            case "ERROR_CHANGE_PIN_RULE":
                resourceString = context.getString(2131230931);
                break;
            case "ERROR_EMT_FATAL":
                resourceString = context.getString(2131230963);
                break;
            // This case, and the cases for ERROR_COMMON_UNKNOWN_ERROR, the OOB transaction error,
            // the existing account and the BIOFP problem, read the same resource as the default
            // branch.
            case "OPERATION_INTERNAL_ERROR":
                resourceString = context.getString(2131230945);
                break;
            case "ERROR_COMMON_UNKNOWN_ERROR":
                resourceString = context.getString(2131230945);
                break;
            case "ERROR_CODE_OOB_UNREGISTRATION":
                resourceString = context.getString(2131230892);
                break;
            case "ERROR_CODE_OOB_TRANSACTION_ERROR":
                resourceString = context.getString(2131230945);
                break;
            case "ERROR_CODE_ACCOUNT_ALREADY_EXIST":
                resourceString = context.getString(2131230945);
                break;
            case "ERROR_CODE_ROOT_POLICY_EXCEPTION":
                resourceString = context.getString(2131231010);
                break;
            case "OPERATION_CODE_BIOFP_PROBLEM":
                resourceString = context.getString(2131230945);
                break;
            // Both permission-denied keys reuse the resource of OPERATION_CODE_CHANGE_PIN instead
            // of having one of their own.
            case "OPERATION_CODE_CHANGE_PERMISSION_DENIED":
                resourceString = context.getString(2131230919);
                break;
            case "OPERATION_CODE_CHANGE_PERMISSION_DENIED_AND_NEVER_ASK_AGAIN":
                resourceString = context.getString(2131230919);
                break;

            // Keys that getErrorMessage handles but this switch does not, such as
            // OPERATION_CODE_PROVISIONING or the success keys, land here and all get the same
            // fallback resource.
            default:
                resourceString = context.getString(2131230945);
        }
        return resourceString;
    }

    /**
     * Map our string with resources from Strings.xml
     * @param context for resources
     * @param errorCode is the key for the message
     * @return string with data from resources
     */
    public static String getErrorMessage(Context context, String errorCode) {
        final String resourceString;
        // Uses the same switch pattern as getOperationMessage; a null errorCode throws
        // NullPointerException.
        switch (errorCode) {
            case "ERROR_MAX_ACCOUNTS_NUMBER_REACHED":
                resourceString = context.getString(2131230972);
                break;

            // Unlike getOperationMessage, this switch maps each PIN-rule key to a distinct
            // resource id.
            case "ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT":
                resourceString = context.getString(2131230923);
                break;
            case "ERROR_CHANGE_PIN_RULE_IDENTICAL":
                resourceString = context.getString(2131230928);
                break;
            case "ERROR_CHANGE_PIN_RULE_LENGTH":
                resourceString = context.getString(2131230929);
                break;
            case "ERROR_CHANGE_PIN_RULE_PALINDROME":
                resourceString = context.getString(2131230927);
                break;
            case "ERROR_CHANGE_PIN_RULE_SERIES":
                resourceString = context.getString(2131230926);
                break;
            case "ERROR_CHANGE_PIN_RULE_UNIFORM":
                resourceString = context.getString(2131230930);
                break;
            case "ERROR_CHANGE_PIN_RULE":
                resourceString = context.getString(2131230924);
                break;

            case "ERROR_EMT_FATAL":
                resourceString = context.getString(2131230962);
                break;

            // ERROR_COMMON_UNKNOWN_ERROR, OPERATION_CODE_BIOFP_PROBLEM and
            // OPERATION_INTERNAL_ERROR all read the same resource as the default branch at the
            // end.
            case "ERROR_COMMON_UNKNOWN_ERROR":
                resourceString = context.getString(2131230944);
                break;

            case "OTP_NO_PIN":
                resourceString = context.getString(2131230921);
                break;

            case "OPERATION_CODE_DELETE_TOKEN":
                resourceString = context.getString(2131230889);
                break;

            case "OPERATION_CODE_CHANGE_PIN":
                resourceString = context.getString(2131230918);
                break;

            case "OPERATION_CODE_ENABLE_TOUCH_ID":
                resourceString = context.getString(2131230909);
                break;

            // The four success keys in this switch appear only in this lookup; getOperationMessage
            // and getButtonLabel send them to their defaults.
            case "OPERATION_CODE_CHANGE_PIN_SUCCESS":
                resourceString = context.getString(2131230932);
                break;

            case "OPERATION_CODE_DELETE_TOKEN_SUCCESS":
                resourceString = context.getString(2131230894);
                break;

            case "OPERATION_CODE_BIOFP_ENABLED_SUCCESS":
                resourceString = context.getString(2131230896);
                break;

            case "OPERATION_CODE_BIOFP_PROBLEM":
                resourceString = context.getString(2131230944);
                break;

            // The two permission-denied keys get separate resources here, whereas
            // getOperationMessage gives both the change-PIN resource.
            case "OPERATION_CODE_CHANGE_PERMISSION_DENIED":
                resourceString = context.getString(2131230956);
                break;

            case "OPERATION_CODE_CHANGE_PERMISSION_DENIED_AND_NEVER_ASK_AGAIN":
                resourceString = context.getString(2131230955);
                break;

            case "OPERATION_CODE_BIOFP_DISABLED_SUCCESS":
                resourceString = context.getString(2131230895);
                break;

            case "TERMS_AND_CONDITIONS":
                resourceString = context.getString(2131230903);
                break;

            case "OPERATION_FAILURE_NETWORK":
                resourceString = context.getString(2131230939);
                break;

            case "OPERATION_INTERNAL_ERROR":
                resourceString = context.getString(2131230944);
                break;

            case "OPERATION_CODE_PROVISIONING":
                resourceString = context.getString(2131230941);
                break;

            case "ERROR_CODE_OOB_UNREGISTRATION":
                resourceString = context.getString(2131230893);
                break;

            case "ERROR_CODE_OOB_TRANSACTION_ERROR":
                resourceString = context.getString(2131230999);
                break;

            case "ERROR_CODE_ACCOUNT_ALREADY_EXIST":
                resourceString = context.getString(2131230933);
                break;

            case "ERROR_CODE_ROOT_POLICY_EXCEPTION":
                resourceString = context.getString(2131231009);
                break;

            // Unlisted keys read this fallback resource, including
            // ERROR_CODE_PROVISIONING_IDP_STORAGE, which getMessageKey can return.
            default:
                resourceString = context.getString(2131230944);
        }
        return resourceString;
    }

    /**
     * Chooses the button text for a key; a null key throws NullPointerException, and keys not
     * listed get the platform's android.R.string.ok instead of an app resource.
     */
    public static String getButtonLabel(Context context, String operationCode) {
        final String resourceString;
        switch (operationCode) {
            case "OTP_NO_PIN":
                resourceString = context.getString(2131230920);
                break;
            case "ERROR_EMT_FATAL":
                resourceString = context.getString(2131230961);
                break;
            case "OPERATION_CODE_DELETE_TOKEN":
                resourceString = context.getString(2131230891);
                break;
            case "OPERATION_CODE_CHANGE_PIN":
                resourceString = context.getString(2131230917);
                break;
            case "OPERATION_CODE_ENABLE_TOUCH_ID":
                resourceString = context.getString(2131230908);
                break;
            // Eleven error keys, covering the internal, OOB, existing-account and all PIN-rule
            // errors, share one button label.
            case "OPERATION_INTERNAL_ERROR":
            case "ERROR_CODE_OOB_TRANSACTION_ERROR":
            case "ERROR_CODE_OOB_UNREGISTRATION":
            case "ERROR_CHANGE_PIN_RULE_UNIFORM":
            case "ERROR_CHANGE_PIN_RULE_SERIES":
            case "ERROR_CHANGE_PIN_RULE_PALINDROME":
            case "ERROR_CHANGE_PIN_RULE_LENGTH":
            case "ERROR_CHANGE_PIN_RULE_IDENTICAL":
            case "ERROR_CHANGE_PIN_RULE":
            case "ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT":
            case "ERROR_CODE_ACCOUNT_ALREADY_EXIST":
                resourceString = context.getString(2131230937);
                break;
            case "OPERATION_FAILURE_NETWORK":
                resourceString = context.getString(2131230943);
                break;
            case "ERROR_CODE_ROOT_POLICY_EXCEPTION":
                resourceString = context.getString(2131231008);
                break;

            // For example, TERMS_AND_CONDITIONS, ERROR_COMMON_UNKNOWN_ERROR and every success key
            // reach this branch and show the framework OK text.
            default:
                resourceString = context.getString(android.R.string.ok);
        }

        return resourceString;

    }

    /**
     * Takes no key and always reads the same single resource.
     */
    public static String getDefaultTitle(Context context) {
        return context.getString(2131230936);
    }

    /**
     * Maps an ErrorCode to a key string for the lookups above, examining only six codes; a null
     * errorCode throws NullPointerException from the enum switch. For example,
     * ERROR_CODE_BIOFP_AUTHMODE_ISSUE becomes OPERATION_CODE_BIOFP_PROBLEM, which getErrorMessage
     * resolves to the same resource as its default.
     */
    public static String getMessageKey(ErrorCode errorCode) {
        // The starting value is also the result for every code the switch does not name.
        String messageKey = "ERROR_EMT_FATAL";
        switch (errorCode) {
            case ERROR_CODE_PROVISIONING_IDP_STORAGE:
                messageKey = "ERROR_CODE_PROVISIONING_IDP_STORAGE";
                break;
            case ERROR_CODE_BIOFP_AUTHMODE_ISSUE:
                messageKey = "OPERATION_CODE_BIOFP_PROBLEM";
                break;
            // This case returns the same key as the starting value, so DB write errors and
            // unmatched codes give identical keys.
            case ERROR_CODE_DB_WRITE:
                messageKey = "ERROR_EMT_FATAL";
                break;
            case ERROR_CODE_OOB_UNREGISTRATION:
                messageKey = "ERROR_CODE_OOB_UNREGISTRATION";
                break;
            case ERROR_CODE_ACCOUNT_ALREADY_EXIST:
                messageKey = "ERROR_CODE_ACCOUNT_ALREADY_EXIST";
                break;
            case ERROR_CODE_OOB_TRANSACTION_ERROR:
                messageKey = "ERROR_CODE_OOB_TRANSACTION_ERROR";
                break;
            // Leaves the starting key in place.
            default:
                break;
        }
        return messageKey;
    }
}
