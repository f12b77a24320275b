package kenya.errors;

/**
 * Thrown when a pass is given a tree that breaks what the earlier passes guarantee.
 */
public class KenyaPreconditionError extends KenyaInternalError {

    private KenyaPreconditionError() {
        super("A precondition of the pass does not hold.");
    }

    /**
     * @return a new error to throw.
     */
    public static KenyaPreconditionError get() {
        return new KenyaPreconditionError();
    }
}
