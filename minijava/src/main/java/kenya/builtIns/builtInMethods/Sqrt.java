/*
 * Defines the sqrt built-in for both back ends: javaCode wraps the argument's translated tokens in
 * a Math.sqrt call, and execute pops the argument on the stack machine, takes its root and pushes
 * the result. buildMethods registers execute as a static method of the shared library. It then
 * ties that method to a BuiltInMethod with one double parameter, a double return type, no imports
 * and Math as the reserved class. The static fields are set up once and shared by every
 * BuiltInMethod it builds.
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

/**
 * Factory for "sqrt", the square root of a double.
 */
public class Sqrt implements IBuiltInMethodFactory {
    /**
     * No import is needed because Math lies in java.lang, so an unmodifiable empty set is passed
     * instead.
     */
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    private static final String name = "sqrt";

    private static final List parameters = new LinkedList();

    private static final KType returnType = KBasicType.getDouble();

    static {
        // This single double entry makes sqrt a one-argument method, which is why getCode reads
        // only index 0 of the values.
        parameters.add(KBasicType.getDouble());
    }

    public static final Set reservedClasses = new HashSet();

    static {
        // "Math" is reserved because the generated Java names the Math class.
        reservedClasses.add("Math");
    }

    private static final IGetMethodCode javaCode = new IGetMethodCode() {
        public String[] getCode(List parameterValues, List parameterTypes) {
            if (parameterValues.size() != parameterTypes.size())
                throw new RuntimeException("I was expecting "
                        + parameterTypes.size() + " parameters and received "
                        + parameterValues.size() + " parameters");

            // Tokens {"x"} give "Math.sqrt( x )".
            String[] lhs = { "Math.", "sqrt(", " " };

            // Each value is the argument's Java translation as a token array; concatenate places
            // it between the two fixed arrays, so tokens {"a", "+", "b"} give "Math.sqrt( a + b
            // )".
            String[] middle = (String[]) parameterValues.get(0);
            String[] rhs = { " ", ")" };

            return BuiltInMethod.concatenate(lhs, middle, rhs);
        }
    };

    private static final AbstractAtomicClosure execute = new AbstractAtomicClosure() {

        public void execute(StackMachine sm) {
            // Any numeric value, int included, is widened to double first, so 4 gives 2.0.
            double arg = ((INumericType) sm.pop()).getValue().doubleValue();
            // Math.sqrt gives NaN for a negative argument, so -4 pushes NaN instead of failing; a
            // top of stack that is not an INumericType fails the cast with ClassCastException
            // before anything is pushed.
            sm.push(PrimitiveTypeFactory.createPrimitiveType(Math.sqrt(arg)));
        }
        
        public String toString(){
            return "sqrt";
        }
    };

    public String getName() {
        return name;
    }

    /**
     * Registers the interpreted method statically in the shared library before linking it to the
     * BuiltInMethod. Returns a one-element set.
     */
    public Set buildMethods() {
        Set methods = new HashSet();
        SMLibraryContainer smLibrary = SMLibraryContainer.getLibrary();
        IInterpretedMethod method = new InterpretedMethod(getName(),
                smLibrary.getLibraryClass(), true, true);
        method.setMethodBody(execute);
        smLibrary.addStaticMethod(method);

        BuiltInMethod bim = new BuiltInMethod();
        bim.setCodeHook(javaCode);
        // Unlike the reader built-ins, the generated call names only java.lang's Math, so the
        // import set stays empty.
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
