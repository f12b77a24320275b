package kenya.builtIns;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kenya.types.KType;

import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * Describes one overload of a built-in method: its name, parameter types, type parameters and
 * return type, the hook that writes its Java code with the imports and classes that code needs,
 * and the interpreted method that runs it.
 */
public class BuiltInMethod implements IBuiltInMethod {
    private String name;
    private List methodParameters;
    private KType returnType;
    private Map templateParameters = Collections.EMPTY_MAP;
    private IGetMethodCode codeHook;
    private Set imports = Collections.EMPTY_SET;
    private Set reservedClasses = Collections.EMPTY_SET;
    private IInterpretedMethod interpretedMethod;

    /**
     * Joins three token arrays into one, in order.
     */
    public static String[] concatenate(String[] lhs, String[] middle, String[] rhs) {
        String[] result = new String[lhs.length + middle.length + rhs.length];
        System.arraycopy(lhs, 0, result, 0, lhs.length);
        System.arraycopy(middle, 0, result, lhs.length, middle.length);
        System.arraycopy(rhs, 0, result, lhs.length + middle.length, rhs.length);
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodParameters(List methodParameters) {
        this.methodParameters = methodParameters;
    }

    public List getMethodParameters() {
        return methodParameters;
    }

    /**
     * Sets the return type; void for a method that returns nothing.
     */
    public void hasReturnType(KType returnType) {
        this.returnType = returnType;
    }

    public KType getReturnType() {
        return returnType;
    }

    /**
     * Sets the type parameters, a Map from each name to its KParamType.
     */
    public void setTemplateParameters(Map templateParameters) {
        this.templateParameters = templateParameters;
    }

    public Map getTemplateParameters() {
        return templateParameters;
    }

    public void setCodeHook(IGetMethodCode codeHook) {
        this.codeHook = codeHook;
    }

    public IGetMethodCode getCodeHook() {
        return codeHook;
    }

    public void setImports(Set imports) {
        this.imports = imports;
    }

    public Set getImports() {
        return imports;
    }

    public void setReservedClasses(Set reservedClasses) {
        this.reservedClasses = reservedClasses;
    }

    public Set getReservedClasses() {
        return reservedClasses;
    }

    public void setInterpretedMethod(IInterpretedMethod interpretedMethod) {
        this.interpretedMethod = interpretedMethod;
    }

    public IInterpretedMethod getInterpretedMethod() {
        return interpretedMethod;
    }

    public String toString() {
        return name + methodParameters;
    }
}
