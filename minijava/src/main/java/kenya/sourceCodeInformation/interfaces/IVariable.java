package kenya.sourceCodeInformation.interfaces;

/**
 * A variable, parameter, field or constant of a program.
 */
public interface IVariable {
    public String getName();

    public IClass getType();

    /**
     * @return where the variable is declared.
     */
    public ISourceCodeLocation getLocation();
}
