package mediator.stackMachine;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.sourceCodeInformation.util.SourceCodeLocation;

import minijava.node.Node;

import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * What StackMachineBuilder builds a program into: the global class that holds its functions and
 * constants, a class body per program class, an enumeration per enum, a method per function, the
 * stack machine's name of each variable, the closure that initialises constants and fields before
 * main runs, and the program's code points.
 */
public interface IStackMachineInformationManager {
    public IInterpretedClass getGlobalClassBody();

    public IInterpretedClass getClassBody(IClass type);

    public IInterpretedEnumeration getEnumBody(IClass type);

    /**
     * @return the function a function declaration declares.
     */
    public IFunction getFunctionFromNode(Node node);

    /**
     * @return the function's method in the global class.
     */
    public IInterpretedMethod getMethodBody(IFunction function);

    /**
     * @return the name of the function's method in the global class; overloads have different
     *         names.
     */
    public String lookupFunction(IFunction function);

    /**
     * Gives the variable a stack machine name no other variable has.
     * @return that name.
     */
    public String addNewVariable(IVariable variable);

    /**
     * @return the stack machine name given to the variable.
     */
    public String lookupVariable(IVariable variable);

    public IBuildableClosure getPreInitClosure();

    public void addCodePoint(SourceCodeLocation location);
}
