package app.auth;

/**
 * Holds no state; create() is the only way to obtain an instance.
 */
public class PinSessionConfig {

    private PinSessionConfig() {
        //Make sure the instance cannot be invoked directly
    }

    public static PinSessionConfig create() {
        return new PinSessionConfig();
    }

}
