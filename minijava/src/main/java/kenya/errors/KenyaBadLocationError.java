package kenya.errors;

/**
 * Thrown when a pass reaches a node that it never visits.
 */
public class KenyaBadLocationError extends KenyaInternalError {

    private KenyaBadLocationError() {
        super("A pass reached a node it never visits.");
    }

    /**
     * @return a new error to throw.
     */
    public static KenyaBadLocationError get() {
        return new KenyaBadLocationError();
    }
}
