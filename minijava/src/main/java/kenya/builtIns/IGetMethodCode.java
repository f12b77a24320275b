package kenya.builtIns;

import java.util.List;

/**
 * Writes the Java code of a call to a built-in method.
 */
public interface IGetMethodCode {
    /**
     * @param parameterValues the tokens of each argument, one String[] per argument.
     * @param parameterTypes the types of the parameters.
     * @return the tokens of the call.
     */
    public String[] getCode(List parameterValues, List parameterTypes);
}
