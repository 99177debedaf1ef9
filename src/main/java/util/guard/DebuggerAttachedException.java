package util.guard;

/**
 * Thrown when a debugger is found attached to the process during a protected step.
 */
public class DebuggerAttachedException extends RuntimeException {

    public DebuggerAttachedException(String message) {
        super(message);
    }
}
