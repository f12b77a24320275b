/*
 * Provides the charsToString built-in in two forms: a Java code hook that wraps the translated
 * array as new String(arr), and a stack-machine closure that pops a char array and pushes the
 * string it spells. buildMethods registers the closure as a static method of the library class
 * from SMLibraryContainer, then bundles both forms with a char-array parameter, a String return
 * type and empty import and reserved-class sets into one BuiltInMethod, returned alone in a new
 * set.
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
import kenya.types.KArrayType;
import kenya.types.KBasicType;
import kenya.types.KType;

import org.syvodor.kenya.stackMachine.InterpretedMethod;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.StringTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IArrayType;
import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

public class CharsToString implements IBuiltInMethodFactory {
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    private static final String name = "charsToString";

    private static final KType returnString = KBasicType.getString();

    private static final List paramChars = new LinkedList();

    static {
        // The single parameter is an array whose element type is char.
        paramChars.add(new KArrayType(KBasicType.getChar()));
    }

    private static final IGetMethodCode javaCode = new IGetMethodCode() {
        public String[] getCode(List parameterValues, List parameterTypes) {
            // Only the first value is read; with both lists empty the check passes and get(0)
            // throws IndexOutOfBoundsException.
            if (parameterValues.size() != parameterTypes.size())
                throw new RuntimeException("I was expecting "
                        + parameterTypes.size() + " parameters and received "
                        + parameterValues.size() + " parameters");

            // For a translated argument { "arr" } the tokens spell new String(arr), with no spaces
            // inside the parentheses.
            String[] lhs = { "new", " ", "String("};

            String[] middle = (String[]) parameterValues.get(0);
            String[] rhs = { ")" };

            return BuiltInMethod.concatenate(lhs, middle, rhs);
        }
    };

    private static final AbstractAtomicClosure execute = new AbstractAtomicClosure() {

        public void execute(StackMachine sm) {
            IArrayType arg = (IArrayType) sm.pop();

            // Every element must be an ICharType or the cast throws ClassCastException; an empty
            // array gives a string of length zero.
            IType[] charTypes = arg.getValue();
            char[] chars = new char[charTypes.length];

            for (int idx = 0; idx < charTypes.length; idx++) {
                chars[idx] = ((ICharType)charTypes[idx]).getValue();
            }

            // Elements 'h' and 'i' give the string hi, wrapped as a string value before it is
            // pushed.
            String stringResult = new String(chars);

            sm.push(StringTypeFactory.createStringType(stringResult));
        }

        public String toString(){
            return "charsToString";
        }

    };

    public String getName() {
        return name;
    }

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
        bim.setMethodParameters(paramChars);
        bim.hasReturnType(returnString);
        bim.setReservedClasses(emptySet);
        bim.setInterpretedMethod(method);

        methods.add(bim);

        return methods;
    }

    public String toString(){
        return getName();
    }
}
