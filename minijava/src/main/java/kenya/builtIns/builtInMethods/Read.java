/*
 * Describes the read built-in, which takes no arguments, in two forms: a closure that buildMethods
 * installs as a static method of the shared library class, and a BuiltInMethod with its char
 * return type, its one import and the hook that writes its Java call. No type parameters are set,
 * so the description keeps BuiltInMethod's empty map.
 */
package kenya.builtIns.builtInMethods;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kenya.builtIns.BuiltInMethod;
import kenya.builtIns.IBuiltInMethodFactory;
import kenya.builtIns.IGetMethodCode;
import kenya.builtIns.SMLibraryContainer;
import kenya.types.KBasicType;
import kenya.types.KType;

import org.syvodor.kenya.stackMachine.InterpretedMethod;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * Factory for "read", the next character of the input, whatever it is. The interpreter reads the
 * machine's input; the Java code reads the standard input, both through kenya.nio.
 */
public class Read implements IBuiltInMethodFactory {
    private static final String name = "read";

    private static final List parameters = new LinkedList();

    private static final KType returnType = KBasicType.getChar();

    /**
     * This is the one import the generated call needs, since KenyaNIO is not in java.lang; it is a
     * singleton set, so it cannot be changed.
     */
    private static final Set imports = Collections.singleton("kenya.nio.KenyaNIO");

    public static final Set reservedClasses = new HashSet();

    static {
        // "KenyaNIO" is reserved because the generated Java names the KenyaNIO class.
        reservedClasses.add("KenyaNIO");
    }

    private static final IGetMethodCode javaCode = new IGetMethodCode() {
        public String[] getCode(List parameterValues, List parameterTypes) {
            // With no parameters, any argument given makes the sizes differ, and the call throws.
            if (parameterValues.size() != parameterTypes.size())
                throw new RuntimeException("I was expecting "
                        + parameterTypes.size() + " parameters and received "
                        + parameterValues.size() + " parameters");

            // Gives "KenyaNIO.get().read()".
            return new String[] { "KenyaNIO.", "get().", "read(", ")" };
        }
    };

    private static final AbstractAtomicClosure execute = new AbstractAtomicClosure() {

        public void execute(StackMachine sm) {
            // Takes no value from the stack; wraps what the machine's KenyaNIO gives in a machine
            // value and pushes it as the call's result.
            sm.push(PrimitiveTypeFactory.createPrimitiveType(sm.getKenyaNIO().read()));
        }

        public String toString(){
            return "read";
        }
    };

    public String getName() {
        return name;
    }

    public Set buildMethods() {
        Set methods = new HashSet();
        SMLibraryContainer smLibrary = SMLibraryContainer.getLibrary();
        // Each call registers the method again under the same name in the shared library class.
        IInterpretedMethod method = new InterpretedMethod(getName(),
                smLibrary.getLibraryClass(), true, true);
        method.setMethodBody(execute);
        smLibrary.addStaticMethod(method);

        // Both forms of read share the interpreted method created above.
        BuiltInMethod bim = new BuiltInMethod();
        bim.setCodeHook(javaCode);
        bim.setImports(imports);
        bim.setName(getName());
        bim.setMethodParameters(parameters);
        bim.hasReturnType(returnType);
        bim.setReservedClasses(reservedClasses);
        bim.setInterpretedMethod(method);

        methods.add(bim);

        return methods;
    }

    public String toString(){
        return getName();
    }
}
