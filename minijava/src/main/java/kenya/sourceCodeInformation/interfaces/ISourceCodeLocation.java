package kenya.sourceCodeInformation.interfaces;

/**
 * A place in a program's text: a line, a column, both counted from 1, and the length of the text
 * there.
 */
public interface ISourceCodeLocation {
    public int getLineNumber();

    public int getColumnNumber();

    public int getTokenLength();
}
