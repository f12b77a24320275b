package kenya.types;

import java.util.ArrayList;
import java.util.List;

import kenya.builtIns.IBuiltInMethod;
import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.IVariable;

import minijava.node.Node;

/**
 * A function a program can call: one the program declares, or an overload of a built-in.
 */
public class KFunction implements IFunction {

    private final String name;

    private final Node node;

    private final IBuiltInMethod builtinMethod;

    private final KParamType[] typeParams;

    private final IVariable[] arguments;

    private final List args;

    private final KType returnType;

    /**
     * A function the program declares.
     * @param node its declaration.
     */
    public KFunction(String name, Node node, KParamType[] typeParams, IVariable[] arguments, KType returnType) {
        this.name = name;
        this.node = node;
        this.builtinMethod = null;
        this.typeParams = typeParams;
        this.arguments = arguments;
        this.args = new ArrayList();
        for (int idx = 0; idx < arguments.length; idx++) {
            args.add(arguments[idx].getType());
        }
        this.returnType = returnType;
    }

    /**
     * An overload of a built-in method.
     */
    public KFunction(IBuiltInMethod builtinMethod) {
        this.name = builtinMethod.getName();
        this.node = null;
        this.builtinMethod = builtinMethod;
        this.typeParams = (KParamType[]) builtinMethod.getTemplateParameters().values().toArray(new KParamType[0]);
        this.arguments = new IVariable[0];
        this.args = builtinMethod.getMethodParameters();
        this.returnType = builtinMethod.getReturnType();
    }

    public String getName() {
        return name;
    }

    /**
     * @return the parameter types, a List of KType.
     */
    public List getArgs() {
        return args;
    }

    public KType getReturnType() {
        return returnType;
    }

    /**
     * @return the parameters of a declared function; none for a built-in.
     */
    public IVariable[] getArguments() {
        return arguments;
    }

    public IClass[] getTypeParams() {
        return typeParams;
    }

    public boolean isBuiltin() {
        return builtinMethod != null;
    }

    public IBuiltInMethod getBuiltinMethod() {
        return builtinMethod;
    }

    /**
     * @return the declaration of a declared function; null for a built-in.
     */
    public Node getNode() {
        return node;
    }

    public String toString() {
        return returnType.getName() + " " + name + args.toString().replace('[', '(').replace(']', ')');
    }
}
