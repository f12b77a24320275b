/*
 * Provides the exp built-in in two forms: a Java code hook that wraps the translated argument as
 * Math.exp( x ), and a stack-machine closure that pops one number and pushes e raised to it as a
 * double. buildMethods registers the closure as a static method of the library class from
 * SMLibraryContainer, then bundles both forms with a double parameter, a double return type and
 * the reserved name Math into one BuiltInMethod.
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
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;

public class Exp implements IBuiltInMethodFactory {
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    private static final String name = "exp";

    private static final List parameters = new LinkedList();

    private static final KType returnType = KBasicType.getDouble();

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
            // Only the first value is read; empty lists pass this check and then make get(0) throw
            // IndexOutOfBoundsException.
            if (parameterValues.size() != parameterTypes.size())
                throw new RuntimeException("I was expecting "
                        + parameterTypes.size() + " parameters and received "
                        + parameterValues.size() + " parameters");

            // For a translated argument { "x" } the tokens spell Math.exp( x ).
            String[] lhs = { "Math.", "exp(", " " };

            String[] middle = (String[]) parameterValues.get(0);
            String[] rhs = { " ", ")" };

            return BuiltInMethod.concatenate(lhs, middle, rhs);
        }
    };

    private static final AbstractAtomicClosure execute = new AbstractAtomicClosure() {
        
        public void execute(StackMachine sm) {
            // The value is widened with doubleValue, so exp(0) pushes 1.0 and exp(1) about 2.718,
            // while an input such as 710 overflows to Infinity as Math.exp does.
            double arg = ((INumericType) sm.pop()).getValue().doubleValue();
            sm.push(PrimitiveTypeFactory.createPrimitiveType(Math.exp(arg)));
        }

        public String toString(){
            return "exp";
        }
    };

    public String getName() {
        return name;
    }

    public Set buildMethods() {
        Set methods = new HashSet();
        SMLibraryContainer smLibrary = SMLibraryContainer.getLibrary();
        // Each call creates and adds a new method object, with its body set first.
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
        bim.setInterpretedMethod(method);

        methods.add(bim);

        return methods;
    }

    public String toString(){
        return getName();
    }
}
