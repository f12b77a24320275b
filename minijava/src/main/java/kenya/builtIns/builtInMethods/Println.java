/*
 * Describes the println built-in in two forms: an interpreted method that buildMethods adds to the
 * shared library class, and a BuiltInMethod that carries its type signature and the hook that
 * writes its Java code. Each call of buildMethods registers a fresh interpreted method, but every
 * BuiltInMethod it builds gets the same static parameter list, type map and sets.
 */
package kenya.builtIns.builtInMethods;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kenya.builtIns.BuiltInMethod;
import kenya.builtIns.IBuiltInMethodFactory;
import kenya.builtIns.IGetMethodCode;
import kenya.builtIns.SMLibraryContainer;
import kenya.types.KBasicType;
import kenya.types.KParamType;
import kenya.types.KType;

import org.syvodor.kenya.stackMachine.InterpretedMethod;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * Factory for "println", which prints any value and a line break on the machine's output. Its
 * one parameter has the type parameter T, so an argument of any type binds to it.
 */
public class Println implements IBuiltInMethodFactory {
    /**
     * No imports are needed, because the generated call names System, whose package java.lang Java
     * imports by itself.
     */
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    private static final String name = "println";

    private static final List parameters = new LinkedList();

    private static final Map templateMap = new HashMap();

    private static final KType returnType = KBasicType.getVoid();

    static {
        // One KParamType object is both the parameter's type and the map's entry for T, so the
        // parameter is the template parameter itself.
        KType anyType = new KParamType("T");
        parameters.add(anyType);
        templateMap.put("T", anyType);
    }

    public static final Set reservedClasses = new HashSet();

    static {
        // "System" is reserved because the generated Java names the System class.
        reservedClasses.add("System");
    }

    private static final IGetMethodCode javaCode = new IGetMethodCode() {
        public String[] getCode(List parameterValues, List parameterTypes) {
            // Throws when the caller gives a different number of arguments than there are
            // parameters; with the one parameter, only the first token array is then used.
            if (parameterValues.size() != parameterTypes.size())
                throw new RuntimeException("I was expecting "
                        + parameterTypes.size() + " parameters and received "
                        + parameterValues.size() + " parameters");

            // Tokens {"x"} give "System.out.println( x )".
            String[] lhs = { "System.", "out.", "println(", " " };

            String[] middle = (String[]) parameterValues.get(0);
            String[] rhs = { " ", ")" };

            return BuiltInMethod.concatenate(lhs, middle, rhs);
        }
    };

    private static final AbstractAtomicClosure execute = new AbstractAtomicClosure() {

        // Pops the argument the call left on the stack and pushes nothing back, matching the void
        // return type.
        public void execute(StackMachine sm) {
            // The value prints as Java prints it: 66.0 for a double, B for a char.
            sm.getOut().println(sm.pop().valueToString());
        }

        public String toString(){
            return "println";
        }
    };

    public String getName() {
        return name;
    }

    public Set buildMethods() {
        Set methods = new HashSet();
        SMLibraryContainer smLibrary = SMLibraryContainer.getLibrary();
        // The interpreted method belongs to the shared library class, and the closure above
        // becomes its body.
        IInterpretedMethod method = new InterpretedMethod(getName(),
                smLibrary.getLibraryClass(), true, true);
        method.setMethodBody(execute);
        smLibrary.addStaticMethod(method);

        // The description links back to the same interpreted method, so whoever resolves this
        // overload can reach the code that runs it.
        BuiltInMethod bim = new BuiltInMethod();
        bim.setCodeHook(javaCode);
        bim.setImports(emptySet);
        bim.setName(getName());
        bim.setMethodParameters(parameters);
        bim.hasReturnType(returnType);
        bim.setTemplateParameters(templateMap);
        bim.setReservedClasses(reservedClasses);
        bim.setInterpretedMethod(method);

        methods.add(bim);

        return methods;
    }

    public String toString(){
        return getName();
    }
}
