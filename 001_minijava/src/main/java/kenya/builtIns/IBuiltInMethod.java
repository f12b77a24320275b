package kenya.builtIns;

import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * One overload of a built-in method: its name and the interpreted method that runs it.
 */
public interface IBuiltInMethod {
    public String getName();

    public IInterpretedMethod getInterpretedMethod();
}
