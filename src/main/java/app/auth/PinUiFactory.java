package app.auth;

public class PinUiFactory {


    /**
     * create checks session for null, but the instance does not keep it.
     */
    private PinUiFactory(PinSessionConfig session) {
    }

    public static PinUiFactory create(PinSessionConfig session) {
        util.codec.CodecUtils.checkAllNotNull(session);
        return new PinUiFactory(session);
    }

    /**
     * Create a new instance of a default implementation {@link PinpadConfig}
     *
     * @return the default instance of {@link PinpadConfig}
     */
    @Deprecated
    public PinpadConfig createPinpadConfig() {
        return new util.keypad.PinpadBuilder();
    }
    
    /**
     * Returns a new controller on every call, so controllers are never shared.
     */
    public PinEntryController createPinEntry() {
        return new util.keypad.PinpadController();
    }

}
