package kenya.errors;

/**
 * Thrown when the toolchain reaches a state its own code should never reach.
 */
public class KenyaInternalError extends Error {

    public KenyaInternalError(String message) {
        super(message);
    }
}
