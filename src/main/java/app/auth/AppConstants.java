/*
 * Holds the app's shared constants: type tags, regular expressions for input checks, operation,
 * error, storage and metadata keys, intent extra names, numeric result and request codes, and
 * action strings. There are no methods and no mutable state, and four nested classes group some
 * members. Each member is a compile-time constant, so the compiler copies its value into every
 * class that reads it, and after a value changes all dependent classes must be recompiled. Several
 * values differ from their constant names, so text comparisons depend on the value, not the name.
 */
package app.auth;

public class AppConstants {

    public static final String OATH_TYPE = "OATH";
    /**
     * Anchored by ^ and $ and using *, so it accepts ASCII letters and digits and also the empty
     * string: "abc1" and "" match, but "ab-1" and "é" do not.
     */
    public static final String ALPHANUMERIC_PATTERN = "^[a-zA-Z0-9]*$";
    /**
     * Not anchored: String.matches still tests the whole input, so "123" matches and "12a" fails,
     * but Matcher.find would succeed on any input because * can match an empty run.
     */
    public static final String NUMERIC_PATTERN = "[0-9]*";
    /**
     * Restricts characters only, not how many dots appear, so "1.2.3" and "." both match as whole
     * input.
     */
    public static final String DECIMAL_PATTERN = "[0-9.]*";
    /**
     * SERVICE_TYPE and NONE_TYPE, like OATH_TYPE above, use the name without its _TYPE suffix as
     * value, e.g. "SERVICE".
     */
    public static final String SERVICE_TYPE = "SERVICE";
    public static final String NONE_TYPE = "NONE";
    public static final String NUMERIC_TYPE = "NUMERIC";
    public static final String DECIMAL_TYPE = "DECIMAL";
    public static final String ALPHANUMERIC_TYPE = "ALPHANUMERIC";
    /**
     * DecimalPlacesKeyListener tests for '.' as a char literal, so changing this string does not
     * change which separator that listener accepts.
     */
    public static final String DECIMAL_SEPARATOR = ".";
    public static final String OPERATION_FAILURE_NETWORK_KEY = "OPERATION_FAILURE_NETWORK";
    public static final String OPERATION_CODE_CHANGE_PIN = "OPERATION_CODE_CHANGE_PIN";
    public static final String OPERATION_CODE_PROVISIONING = "OPERATION_CODE_PROVISIONING";
    /**
     * The value holds a space, not an underscore, so a text comparison with "CHANGE_TITLE" will
     * not match it.
     */
    public static final String CHANGE_TITLE = "CHANGE TITLE";
    public static final String TERMS_AND_CONDITIONS_KEY = "TERMS_AND_CONDITIONS";
    public static final String EULA_REFUSED_KEY = "EULA_REFUSED";
    public static final String EULA_IS_ACCEPTED_KEY = "EULA_IS_ACCEPTED";
    public static final String EULA_HASH_KEY = "EULA_HASH";
    public static final String OPERATION_CODE_DELETE_TOKEN = "OPERATION_CODE_DELETE_TOKEN";
    public static final String OPERATION_CODE_DELETE_TOKEN_SUCCESS = "OPERATION_CODE_DELETE_TOKEN_SUCCESS";
    public static final String OPERATION_CODE_DELETE_ALL_TOKEN = "OPERATION_CODE_DELETE_ALL_TOKEN";
    public static final String LAST_APP_VERSION_KEY = "LAST_APP_VERSION";
    /**
     * The value differs from the name; anything stored under this key is found only by the value,
     * so renaming the constant is harmless but editing the string loses access to entries written
     * before.
     */
    public static final String FCM_TOKEN_PREFS_KEY = "SHARED_PREFERENCES_FCM_TOKEN";
    // Error key for Unknown exception
    public static final String ERROR_UNKNOWN_ERROR_KEY = "ERROR_COMMON_UNKNOWN_ERROR";
    // Error key for Fatal exception
    public static final String ERROR_EMT_FATAL_KEY = "ERROR_EMT_FATAL";
    // Error key for No root policy Exception
    public static final String ERROR_CODE_ROOT_POLICY_EXCEPTION = "ERROR_CODE_ROOT_POLICY_EXCEPTION";
    // Error key for account already exist
    public static final String ERROR_CODE_ACCOUNT_ALREADY_EXIST = "ERROR_CODE_ACCOUNT_ALREADY_EXIST";
    // Error key when max number of accounts reached
    public static final String ERROR_MAX_ACCOUNTS_REACHED = "ERROR_MAX_ACCOUNTS_NUMBER_REACHED";

    // Error key for OOB Transaction error
    public static final String ERROR_CODE_OOB_TRANSACTION_ERROR = "ERROR_CODE_OOB_TRANSACTION_ERROR";
    // Error key for push unregistration error
    public static final String ERROR_CODE_OOB_UNREGISTRATION = "ERROR_CODE_OOB_UNREGISTRATION";


    // Key for OTP no Pin Action type
    public static final String OTP_NO_PIN_KEY = "OTP_NO_PIN";

    // Key definition for storage.
    public static final String KEY_REGCODE = "KEY_REGCODE";
    public static final String KEY_USERID = "KEY_USERID";

    /**
     * Metadata keys from here to META_ACCOUNT_TO_KEY use the name without _KEY as value, e.g.
     * "META_AMOUNT"; CHALLENGE_RESPONSE_MIME_TYPE among them is the one dotted lower-case value.
     */
    public static final String META_OPERATION_KEY = "META_OPERATION";
    public static final String META_USER_ID_KEY = "META_USER_ID";
    public static final String META_PROVIDER_KEY = "META_PROVIDER";
    public static final String META_CURRENCY_KEY = "META_CURRENCY";
    public static final String META_AMOUNT_KEY = "META_AMOUNT";
    public static final String META_OTP_KEY = "META_OTP";
    public static final String META_OCRA_SUITE_KEY = "META_OCRA_SUITE";
    public static final String META_CHALLENGE_KEY = "META_CHALLENGE";
    public static final String META_SUBJECT_KEY = "META_SUBJECT";
    public static final String META_DOMAIN_KEY = "META_DOMAIN";
    public static final String META_SEED_INDEX_KEY = "META_SEED_INDEX";
    public static final String CHALLENGE_RESPONSE_MIME_TYPE = "message.mimetype.challengeresponse";
    public static final String META_ACCOUNT_FROM_KEY = "META_ACCOUNT_FROM";
    public static final String META_ACCOUNT_TO_KEY = "META_ACCOUNT_TO";

    /**
     * Plain int with no unit bound to it in this class; the unit strings below are separate text
     * values.
     */
    public static final int DEFAULT_TIMEOUT = 20;

    public static final int DEFAULT_ERROR_CODE = 1001;

    public static final int SECOND_ERROR_CODE = 1002;
    public static final String EVENT_KEY = "EVENT";
    public static final String TIME_KEY = "TIME";

    public static final String INTERRUPTED_EXCEPTION_MESSAGE = "Unexpected interrupted exception";

    public static final String ENGINE_THREAD_NAME = "Engine Thread";

    /**
     * Plain strings, but they equal names of java.util.concurrent.TimeUnit constants, so
     * TimeUnit.valueOf(MINUTES_UNIT) yields TimeUnit.MINUTES; any other text would throw
     * IllegalArgumentException there.
     */
    public static final String SECONDS_UNIT = "SECONDS";
    public static final String MINUTES_UNIT = "MINUTES";
    public static final String HOURS_UNIT = "HOURS";

    public static final String OPERATION_CODE_ENABLE_TOUCH_ID = "OPERATION_CODE_ENABLE_TOUCH_ID";
    public static final String OPERATION_CODE_BIOFP_ENABLED_SUCCESS = "OPERATION_CODE_BIOFP_ENABLED_SUCCESS";
    public static final String OPERATION_CODE_BIOFP_DISABLED_SUCCESS = "OPERATION_CODE_BIOFP_DISABLED_SUCCESS";
    public static final String OPERATION_INTERNAL_ERROR = "OPERATION_INTERNAL_ERROR";
    public static final String OPERATION_CODE_BIOFP_PROBLEM = "OPERATION_CODE_BIOFP_PROBLEM";
    public static final String OPERATION_CODE_CHANGE_PERMISSION_DENIED = "OPERATION_CODE_CHANGE_PERMISSION_DENIED";
    /**
     * The value differs from the name and reads ..._DENIED_AND_NEVER_ASK_AGAIN, so only the
     * constant, not its name typed as text, matches.
     */
    public static final String OPERATION_CODE_CHANGE_PERMISSION_DENIED_NEVER_ASK_AGAIN = "OPERATION_CODE_CHANGE_PERMISSION_DENIED_AND_NEVER_ASK_AGAIN";
    public static final String OPERATION_CODE_CHANGE_PIN_SUCCESS = "OPERATION_CODE_CHANGE_PIN_SUCCESS";
    /**
     * Uses the ERROR_CODE_ prefix, so unlike the rule keys below it does not start with the text
     * of ERROR_CHANGE_PIN_RULE.
     */
    public static final String ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT = "ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT";

    public static final String ERROR_CODE_PROVISIONING_IDP_STORAGE = "ERROR_CODE_PROVISIONING_IDP_STORAGE";
    public static final String ERROR_CHANGE_PIN_RULE_IDENTICAL = "ERROR_CHANGE_PIN_RULE_IDENTICAL";
    public static final String ERROR_CHANGE_PIN_RULE_LENGTH = "ERROR_CHANGE_PIN_RULE_LENGTH";
    public static final String ERROR_CHANGE_PIN_RULE_UNIFORM = "ERROR_CHANGE_PIN_RULE_UNIFORM";
    public static final String ERROR_CHANGE_PIN_RULE_SERIES = "ERROR_CHANGE_PIN_RULE_SERIES";
    public static final String ERROR_CHANGE_PIN_RULE_PALINDROME = "ERROR_CHANGE_PIN_RULE_PALINDROME";
    /**
     * Its value is a prefix of the five specific rule keys above it, e.g.
     * "ERROR_CHANGE_PIN_RULE_LENGTH".startsWith(ERROR_CHANGE_PIN_RULE) is true.
     */
    public static final String ERROR_CHANGE_PIN_RULE = "ERROR_CHANGE_PIN_RULE";

    /**
     * Algorithm names are written without a hyphen, e.g. "SHA512", so comparisons must use exactly
     * these strings.
     */
    public static final String SHA512_ALGORITHM = "SHA512";
    public static final String SHA256_ALGORITHM = "SHA256";
    public static final String SHA1_ALGORITHM = "SHA1";
    public static final int DEFAULT_VERSION = 1;
    public static final String SOFT_TYPE = "SOFT";

    public static final String SET_ASK_TYPE = "SET_ASK";
    public static final String GENERATE_TYPE = "GENERATE";

    /**
     * BOTH_TYPE, EPS_TYPE and DSKPP_TYPE, like the other *_TYPE tags here, take their name without
     * _TYPE as value.
     */
    public static final String BOTH_TYPE = "BOTH";
    public static final String EPS_TYPE = "EPS";
    public static final String DSKPP_TYPE = "DSKPP";

    public static final String CANCELED_TYPE = "CANCELED";

    public static final String OTP_TYPE = "OTP";
    public static final String CAP_TYPE = "CAP";
    public static final String DUAL_SEED_TYPE = "DUAL_SEED";

    /**
     * Static nested group of extra keys in mixed spellings: lower-case such as "message", snake
     * case such as "key_web_url", and upper-case such as "CLICK_ACTION". Lookups are
     * case-sensitive, so each key must be used exactly.
     */
    public static class ExtraKeys {
        public static final String EXTRA_MESSAGE = "message";
        public static final String EXTRA_CLIENT_ID = "clientId";
        public static final String EXTRA_CLICK_ACTION = "CLICK_ACTION";
        public static final String EXTRA_TEXT_LABEL = "key_text_label";
        public static final String EXTRA_WEB_URL = "key_web_url";
        public static final String EXTRA_TEXT_SECONDARY_LABEL = "key_text_secondary_label";
        public static final String EXTRA_ONLINE_OPERATION = "online_operation";
        public static final String EXTRA_FIREBASE_TOKEN = "firebase_token";
        /**
         * Same text as the literal PagerFragment.newInstance writes into its arguments, so either
         * can be used to read that value.
         */
        public static final String EXTRA_PRESENTER_ID = "key_presenter_id";
        public static final String EXTRA_REQUEST_CODE = "key_request_code";
        public static final String EXTRA_IS_PROVISIONING = "key_is_provisioning";
        public static final String SET_ASK_PIN_KEY = "set_askPin";
        public static final String EXTRA_DOUBLE_PASSWORD = "key_double_password";
        public static final String EXTRA_POSITION_IN_LIST = "key_position_in_the_list";
        public static final String EXTRA_OPERATION_DATA = "key_operation_data";
        public static final String EXTRA_IS_PROGRESS = "key_is_progress";
        public static final String APP_WAS_OFF_KEY = "APP_WAS_OFF";
    }

    /**
     * Each name carries its own value, so a logged number maps straight back to its constant; the
     * values form two runs, 11123 to 11129 and 11151 to 11158, with 11151 listed last.
     */
    public static class ResultCodes {
        public static final int RESULT_CODE_11123 = 11123;
        public static final int RESULT_CODE_11124 = 11124;
        public static final int RESULT_CODE_11125 = 11125;
        public static final int RESULT_CODE_11126 = 11126;
        public static final int RESULT_CODE_11127 = 11127;
        public static final int RESULT_CODE_11128 = 11128;
        public static final int RESULT_CODE_11129 = 11129;
        public static final int RESULT_CODE_11152 = 11152;
        public static final int RESULT_CODE_11153 = 11153;
        public static final int RESULT_CODE_11154 = 11154;
        public static final int RESULT_CODE_11155 = 11155;
        public static final int RESULT_CODE_11156 = 11156;
        public static final int RESULT_CODE_11157 = 11157;
        public static final int RESULT_CODE_11158 = 11158;
        public static final int RESULT_CODE_11151 = 11151;
    }

    /**
     * Declared as an inner class, not a static one, but its member is a compile-time constant, so
     * AppConstants.RequestCodes.REQUEST_CODE_DEFAULT is read without creating any instance.
     */
    public class RequestCodes {
        public static final int REQUEST_CODE_DEFAULT = 101;
    }

    /**
     * Also an inner class holding only compile-time constants; action strings match by exact text,
     * so a sender and any filter registered for it must use the same constant.
     */
    public class Actions {
        public static final String ACTION_PUSH_NOTIFICATION = "com.welrotec.emt.Action.PUSH_NOTIFICATION";
        public static final String ACTION_UPDATE_FIREBASE_TOKEN = "com.welrotec.emt.Action.UPDATE_FIREBASE_TOKEN";
        public static final String ACTION_ONLY_EULA = "com.welrotec.emt.Action.ONLY_EULA";
    }


}
