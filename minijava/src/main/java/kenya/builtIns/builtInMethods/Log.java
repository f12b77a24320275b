/*
 * Provides the built-in log, the natural logarithm of one double. In translated Java it becomes a
 * call to Math.log, and under the stack machine it is computed by a closure that pops one number
 * and pushes its logarithm. buildMethods registers that closure as a static library method and
 * wraps it in a single BuiltInMethod.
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

public class Log implements IBuiltInMethodFactory {
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    private static final String name = "log";
    private static final List parameters = new LinkedList();
    private static final KType returnType;
    public static final Set reservedClasses = new HashSet();
    private static final IGetMethodCode javaCode;
    private static final AbstractAtomicClosure execute;

    static {
        returnType = KBasicType.getDouble();

        // The only parameter is a double, so the hook below reads only the first parameter value.
        parameters.add(KBasicType.getDouble());

        // The generated code calls Math.log, so the class name Math is reserved.
        reservedClasses.add("Math");
        javaCode = new IGetMethodCode() {

            // Wraps the argument's fragments between "Math.", "log(" and a closing parenthesis;
            // for an argument x this yields Math.log( x ). The size check guards the read of value
            // 0.
            public String[] getCode(List parameterValues, List parameterTypes) {
                if (parameterValues.size() != parameterTypes.size())
                    throw new RuntimeException("I was expecting " + parameterTypes.size() + " parameters and received " +
                            parameterValues.size() + " parameters");
                String[] fragment1 = {"Math.", "log(", " "};
                String[] parameter = (String[]) parameterValues.get(0);
                String[] fragment3 = {" ", ")"};

                String[] result = BuiltInMethod.concatenate(fragment1, parameter, fragment3);
                return result;
            }

        };

        execute = new AbstractAtomicClosure() {
            public void execute(StackMachine sm) {
                // Any numeric stack value is accepted and widened to double, so an int argument 1
                // becomes 1.0.
                double arg = ((INumericType) sm.pop()).getValue().doubleValue();
                // Math.log gives 0.0 for 1.0, negative infinity for 0.0 and NaN for negative
                // input, and that value is pushed as the result.
                sm.push(PrimitiveTypeFactory.createPrimitiveType(Math.log(arg)));
            }

            public String toString() {
                return name;
            }
        };
    }

    /**
     * Each call adds a new static method to the shared library and returns a set holding one
     * variant; no template map is set here.
     */
    public Set buildMethods() {
        Set methods = new HashSet();
        SMLibraryContainer smLibrary = SMLibraryContainer.getLibrary();
        IInterpretedMethod method = new InterpretedMethod(getName(), smLibrary.getLibraryClass(), true, true);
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

    public String getName() {
        return name;
    }

    public String toString() {
        return getName();
    }
}
