package kenya.builtIns;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kenya.types.KType;

import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * One overload of a built-in method: its name, its parameter types and type parameters, its
 * return type, the hook that writes its Java code with the imports and classes that code needs,
 * and the interpreted method that runs it.
 */
public interface IBuiltInMethod {
    public String getName();

    /**
     * @return the parameter types, a List of KType.
     */
    public List getMethodParameters();

    public KType getReturnType();

    /**
     * @return the type parameters, a Map from each name to its KParamType.
     */
    public Map getTemplateParameters();

    public IGetMethodCode getCodeHook();

    /**
     * @return the imports the Java code needs, a Set of String.
     */
    public Set getImports();

    /**
     * @return the class names the Java code uses, a Set of String.
     */
    public Set getReservedClasses();

    public IInterpretedMethod getInterpretedMethod();
}
