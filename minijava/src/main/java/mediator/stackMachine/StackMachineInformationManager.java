/*
 * Builds the stack machine form of a checked program. The constructor makes an empty class body
 * for each class and an enumeration for each enum, and picks out main. StackMachineBuilder then
 * fills the global class with methods, names variables and adds steps to the pre-init closure. A
 * stack machine asks for the entry point last. The maps only grow, so each function keeps one
 * method and each variable keeps one name for this manager's life. The entry method holds the
 * pre-init closure itself, so steps added to that closure after it is made still run.
 */
package mediator.stackMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IFunction;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.sourceCodeInformation.util.SourceCodeLocation;
import kenya.types.KBasicType;
import kenya.types.KEnumType;
import kenya.types.KFunction;

import mediator.util.InformationHolder;

import minijava.node.Node;

import org.syvodor.kenya.stackMachine.InterpretedBuildableClosure;
import org.syvodor.kenya.stackMachine.InterpretedClass;
import org.syvodor.kenya.stackMachine.InterpretedEnumeration;
import org.syvodor.kenya.stackMachine.InterpretedMethod;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.ops.StackOpsFactory;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * Holds a checked program as StackMachineBuilder builds it, and hands it to a stack machine: the
 * entry point runs the pre-init closure and then main.
 */
public class StackMachineInformationManager implements IStackMachineInformationManager,
        IStackMachineInformationProvider {
    /**
     * The angle brackets keep this name apart from every function's method, because a
     * lookupFunction name always ends in a closing parenthesis.
     */
    private static final String ENTRY_POINT = "<entry>";

    private final InformationHolder informationHolder;
    private final IInterpretedClass globalClass = new InterpretedClass("<global>");
    /**
     * Keyed by class name, so getClassBody finds the body for any IClass whose name matches a
     * declared class.
     */
    private final Map classBodies = new HashMap();
    private final Map enumBodies = new HashMap();
    /**
     * Keyed by identity, so two distinct function or variable objects get separate entries even if
     * they are equal.
     */
    private final Map methods = new IdentityHashMap();
    private final Map variableNames = new IdentityHashMap();
    private final IBuildableClosure preInitClosure = new InterpretedBuildableClosure();
    private final List codePoints = new ArrayList();
    /**
     * The last declared function named main that returns void, or null if there is none.
     */
    private IFunction main = null;

    /**
     * Makes the class bodies and enumerations of the checked program.
     */
    public StackMachineInformationManager(InformationHolder informationHolder) {
        this.informationHolder = informationHolder;
        Iterator it = informationHolder.getClasses().keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            classBodies.put(name, new InterpretedClass(name));
        }
        it = informationHolder.getEnums().values().iterator();
        while (it.hasNext()) {
            KEnumType type = (KEnumType) it.next();
            // The enumeration gets the constants in the order that getConstants gives them.
            enumBodies.put(type.getName(), new InterpretedEnumeration(type.getName(), type.getConstants().toArray()));
        }
        List functions = informationHolder.getFunctions();
        for (int idx = 0; idx < functions.size(); idx++) {
            KFunction f = (KFunction) functions.get(idx);
            if (f.getName().equals("main") && f.getReturnType() == KBasicType.getVoid()) {
                main = f;
            }
        }
    }

    public IInterpretedClass getGlobalClassBody() {
        return globalClass;
    }

    public IInterpretedClass getClassBody(IClass type) {
        return (IInterpretedClass) classBodies.get(type.getName());
    }

    public IInterpretedEnumeration getEnumBody(IClass type) {
        return (IInterpretedEnumeration) enumBodies.get(type.getName());
    }

    public IFunction getFunctionFromNode(Node node) {
        return informationHolder.getDeclaredFunction(node);
    }

    /**
     * Made on first use and added to the global class under the name lookupFunction gives.
     */
    public IInterpretedMethod getMethodBody(IFunction function) {
        IInterpretedMethod method = (IInterpretedMethod) methods.get(function);
        if (method == null) {
            // Made static, and marked as returning a value unless the function's return type is
            // void.
            method = new InterpretedMethod(lookupFunction(function), globalClass, true,
                    ((KFunction) function).getReturnType() != KBasicType.getVoid());
            globalClass.addStaticMethod(method);
            methods.put(function, method);
        }
        return method;
    }

    /**
     * The name and the parameter types, as in max(int,int).
     */
    public String lookupFunction(IFunction function) {
        // Drops the first and last characters of the argument list's text and the spaces after its
        // commas, so [int, int] becomes max(int,int) and overloads get different names.
        String args = ((KFunction) function).getArgs().toString();
        return function.getName() + "(" + args.substring(1, args.length() - 1).replaceAll(", ", ",") + ")";
    }

    /**
     * The variable's name and a number, as in count$3.
     */
    public String addNewVariable(IVariable variable) {
        // The suffix is how many variables were named before this one, so the first variable gets
        // $0 and a count named fourth gets count$3.
        String name = variable.getName() + "$" + variableNames.size();
        variableNames.put(variable, name);
        return name;
    }

    public String lookupVariable(IVariable variable) {
        return (String) variableNames.get(variable);
    }

    public IBuildableClosure getPreInitClosure() {
        return preInitClosure;
    }

    public void addCodePoint(SourceCodeLocation location) {
        codePoints.add(location);
    }

    public IInterpretedClass getEntryPointClass() {
        return globalClass;
    }

    /**
     * The entry point method hands its machine to the classes, which run their fields'
     * initialisers on it, then runs the pre-init closure, then main; made on first use.
     */
    public String getEntryPoint() {
        // Only the first call builds the entry method; later calls find it and just return its
        // name.
        if (globalClass.getMethod(ENTRY_POINT) == null) {
            IInterpretedMethod entry = new InterpretedMethod(ENTRY_POINT, globalClass, true, false);
            IBuildableClosure body = new InterpretedBuildableClosure();
            // Runs first, on the machine that runs the entry point, so that createInstance has a
            // machine for field initialisers when the pre-init closure or main makes instances.
            // Enumeration bodies are not given the machine.
            body.addClosure(new AbstractAtomicClosure() {
                public void execute(StackMachine sm) {
                    Iterator it = classBodies.values().iterator();
                    while (it.hasNext()) {
                        ((InterpretedClass) it.next()).setStackMachine(sm);
                    }
                }
            });
            body.addClosure(preInitClosure);
            // Invokes main by its lookupFunction name, the same name that getMethodBody gives
            // main's method in the global class.
            body.addClosure(StackOpsFactory.invokeLocalMethod(lookupFunction(main)));
            entry.setMethodBody(body);
            globalClass.addStaticMethod(entry);
        }
        return ENTRY_POINT;
    }

    public boolean entryPointTakesArguments() {
        // Only a main with exactly one parameter is reported as receiving the arguments array.
        return main.getArguments().length == 1;
    }
}
