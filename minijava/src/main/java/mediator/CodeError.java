package mediator;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

/**
 * An error found in a program's text, with the place it was found.
 */
public class CodeError {
    private final String message;
    private final ISourceCodeLocation location;

    public CodeError(String message, ISourceCodeLocation location) {
        this.message = message;
        this.location = location;
    }

    public String getMessage() {
        return message;
    }

    public ISourceCodeLocation getLocation() {
        return location;
    }

    /**
     * As in "line 3, column 5: unknown name x".
     */
    public String toString() {
        return location + ": " + message;
    }
}
