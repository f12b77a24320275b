/*
 * Provides the floor built-in in two forms: a Java code hook that wraps the already-translated
 * argument as (int) Math.floor( x ), and a stack-machine closure that pops one number and pushes
 * its floor as an int. buildMethods first registers the closure as a static method of the library
 * class held by SMLibraryContainer, then bundles both forms in one BuiltInMethod with a double
 * parameter, an int return type and the reserved name Math. The static fields are filled once at
 * class load, and the same list and set objects go to every BuiltInMethod built.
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
import org.syvodor.kenya.stackMachine.types.IntType;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;

public class Floor implements IBuiltInMethodFactory {

    /**
     * Unmodifiable and empty; passed as the import set, so the built-in records no imports.
     */
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    private static final String name = "floor";

    private static final List parameters = new LinkedList();

    private static final KType returnType = KBasicType.getInt();

    static {
        parameters.add(KBasicType.getDouble());
    }

    /**
     * Public and mutable; holds Math, the class the emitted code calls through.
     */
    public static final Set reservedClasses = new HashSet();

    static {
        reservedClasses.add("Math");
    }

    private static final IGetMethodCode javaCode = new IGetMethodCode() {
        public String[] getCode(List parameterValues, List parameterTypes) {
            // Only the first value is read; with zero values and zero types the check passes and
            // get(0) throws IndexOutOfBoundsException.
            if (parameterValues.size() != parameterTypes.size())
                throw new RuntimeException("I was expecting "
                        + parameterTypes.size() + " parameters and received "
                        + parameterValues.size() + " parameters");

            // For a translated argument { "x" } the tokens spell (int) Math.floor( x ), so the
            // Java result is an int like the interpreted one.
            String[] lhs = { "(int)", " ", "Math.", "floor(", " " };

            String[] middle = (String[]) parameterValues.get(0);
            String[] rhs = { " ", ")" };

            return BuiltInMethod.concatenate(lhs, middle, rhs);
        }
    };

    private static final AbstractAtomicClosure execute = new AbstractAtomicClosure() {

        public void execute(StackMachine sm) {
            INumericType arg = (INumericType) sm.pop();
            // An int is already whole, so 3 stays 3. Doubles go through Math.floor and the int cast,
            // so 2.9 gives 2 and -2.1 gives -3.
            if (arg instanceof IntType)
                sm.push(PrimitiveTypeFactory.createPrimitiveType((int) Math.floor(arg.getValue().intValue())));
            else
                sm.push(PrimitiveTypeFactory.createPrimitiveType((int) Math.floor(arg.getValue().doubleValue())));
        }

        public String toString(){
            return "floor";
        }
    };

    public String getName() {
        return name;
    }

    public Set buildMethods() {
        Set methods = new HashSet();
        SMLibraryContainer smLibrary = SMLibraryContainer.getLibrary();
        // Each call to buildMethods creates and adds a new method object, and its body is set
        // before it is added to the library.
        IInterpretedMethod method = new InterpretedMethod(getName(),
                smLibrary.getLibraryClass(), true, true);
        method.setMethodBody(execute);
        smLibrary.addStaticMethod(method);

        BuiltInMethod bim = new BuiltInMethod();
        bim.setCodeHook(javaCode);
        bim.setImports(emptySet);
        bim.setName(getName());
        bim.setMethodParameters(parameters);
        bim.hasReturnType(returnType);
        bim.setReservedClasses(reservedClasses);
        // Links the Java form to the stack-machine method registered above.
        bim.setInterpretedMethod(method);

        methods.add(bim);

        return methods;
    }

    public String toString(){
        return getName();
    }
}
