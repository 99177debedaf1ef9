package util.config;

/**
 * Registration settings sent with a REGISTER request.
 */
public final class Registration {

    private Registration() {
    }

    /**
     * How the user proves the registration: with credentials or with a registration code.
     */
    public enum RegistrationMode {
        CREDENTIALS,
        REG_CODE;

        /**
         * The value sent to the server as the security method. The server's own strings are not in
         * the code, so the constant's name is sent.
         */
        public String getValue() {
            return name();
        }
    }
}
