/*
 * Keeps a fixed line, column and token length for one place in a program's text, set by the
 * constructor and read back unchanged.
 */
package kenya.sourceCodeInformation.util;

import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

/**
 * A line, a column and a length in a program's text.
 */
public class SourceCodeLocation implements ISourceCodeLocation {
    private final int lineNumber;
    private final int columnNumber;
    private final int tokenLength;

    /**
     * No range check is made; CheckedCode passes 1, 1, 0 when it has no place.
     */
    public SourceCodeLocation(int lineNumber, int columnNumber, int tokenLength) {
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.tokenLength = tokenLength;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public int getTokenLength() {
        return tokenLength;
    }

    /**
     * Leaves out the length; CodeError puts this text before its message.
     */
    public String toString() {
        return "line " + lineNumber + ", column " + columnNumber;
    }
}
