/*
 * Builds the intToChar built-in from fixed static parts: a one-int parameter list, a char return
 * type, a code hook that renders the argument as a Java char cast, and a stack-machine closure
 * that pops one value and pushes a char. buildMethods adds the closure to the shared library as a
 * static method, then wraps it with the other parts in a BuiltInMethod.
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
import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Factory for "intToChar", which turns an int code into a char.
 */
public class IntToChar implements IBuiltInMethodFactory {
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    private static final String name = "intToChar";

    private static final KType returnChar = KBasicType.getChar();

    /**
     * Filled with exactly one entry by the static block below; the same list is handed to every
     * BuiltInMethod that buildMethods creates.
     */
    private static final List paramInt = new LinkedList();

    static {
        paramInt.add(KBasicType.getInt());
    }

    private static final IGetMethodCode javaCode = new IGetMethodCode() {
        public String[] getCode(List parameterValues, List parameterTypes) {
            // One parameter type is declared, so a call with any other number of argument values
            // throws here and element 0 is never read.
            if (parameterValues.size() != parameterTypes.size())
                throw new RuntimeException("I was expecting "
                        + parameterTypes.size() + " parameters and received "
                        + parameterValues.size() + " parameters");

            // The parentheses make the cast cover the whole argument expression. Tokens {"n"} give
            // "(char)( n )".
            String[] lhs = { "(char)(", " " };

            // Element 0 holds the argument's already rendered tokens.
            String[] middle = (String[]) parameterValues.get(0);
            String[] rhs = { " ", ")" };

            return BuiltInMethod.concatenate(lhs, middle, rhs);
        }
    };

    private static final AbstractAtomicClosure execute = new AbstractAtomicClosure() {

        public void execute(StackMachine sm) {
            IType arg = sm.pop();

            if (arg instanceof INumericType) {
                int number = ((INumericType) arg).getValue().intValue();
                sm.push(PrimitiveTypeFactory.createPrimitiveType((char) number));
            } else {
                // Any non-numeric value must already be a char and comes out unchanged; a value of
                // any other type throws ClassCastException.
                int number = ((ICharType) arg).getValue().charValue();
                sm.push(PrimitiveTypeFactory.createPrimitiveType((char) number));
            }
        }
        
        public String toString(){
            return "intToChar";
        }

    };

    public String getName() {
        return name;
    }

    /**
     * Each call creates a new InterpretedMethod and adds it to the shared library before linking
     * it to the BuiltInMethod. The returned set holds one element.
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
        bim.setImports(emptySet);
        bim.setName(getName());
        bim.setMethodParameters(paramInt);
        bim.hasReturnType(returnChar);
        // The generated cast names no class, so nothing is reserved.
        bim.setReservedClasses(emptySet);
        bim.setInterpretedMethod(method);

        methods.add(bim);

        return methods;
    }

    public String toString(){
        return getName();
    }
}
