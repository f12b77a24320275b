package kenya.sourceCodeInformation.interfaces;

/**
 * A function declared by a program.
 */
public interface IFunction {
    public String getName();

    /**
     * @return the parameters, in order.
     */
    public IVariable[] getArguments();

    /**
     * @return the function's type parameters, in order.
     */
    public IClass[] getTypeParams();
}
