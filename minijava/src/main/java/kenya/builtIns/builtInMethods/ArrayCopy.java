/*
 * Provides the built-in arraycopy, which copies elements from one array into another as far as the
 * shorter array allows. The static block builds two things once, shared by every instance. One is
 * a code hook that turns the two argument fragments into a Java System.arraycopy call. The other
 * is a stack-machine closure that does the copy when the program is interpreted. buildMethods
 * registers one static interpreted method and wraps it in six BuiltInMethod variants: a generic
 * one over arrays of a template type, plus boolean, char, int, double and String arrays. All six
 * share the same hook and closure.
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
import kenya.types.KArrayType;
import kenya.types.KBasicType;
import kenya.types.KParamType;
import kenya.types.KType;

import org.syvodor.kenya.stackMachine.InterpretedMethod;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IArrayType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

public class ArrayCopy implements IBuiltInMethodFactory {
    /**
     * Shared empty, read-only values passed as imports to every variant and as the template map of
     * the five non-generic variants.
     */
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet());
    private static final Map emptyMap = Collections.unmodifiableMap(new HashMap());

    private static final String name = "arraycopy";
    /**
     * Each parameter list below holds exactly two array types of one element type, in argument
     * order.
     */
    private static final List templateParameters = new LinkedList();
    private static final List booleanParameters = new LinkedList();
    private static final List charParameters = new LinkedList();
    private static final List intParameters = new LinkedList();
    private static final List doubleParameters = new LinkedList();
    private static final List stringParameters = new LinkedList();
    /**
     * Maps the template name "AT" to the same KParamType used inside both template parameters, so
     * both arrays must share one element type.
     */
    private static final Map templateMap = new HashMap();
    public static final Set reservedClasses = new HashSet();
    private static final KType returnType;
    private static final IGetMethodCode javaCode;
    private static final AbstractAtomicClosure execute;

    static {
        KType arrayType = new KParamType("AT");
        templateParameters.add(new KArrayType(arrayType));
        templateParameters.add(new KArrayType(arrayType));
        templateMap.put("AT", arrayType);

        booleanParameters.add(new KArrayType(KBasicType.getBoolean()));
        booleanParameters.add(new KArrayType(KBasicType.getBoolean()));

        charParameters.add(new KArrayType(KBasicType.getChar()));
        charParameters.add(new KArrayType(KBasicType.getChar()));

        intParameters.add(new KArrayType(KBasicType.getInt()));
        intParameters.add(new KArrayType(KBasicType.getInt()));

        doubleParameters.add(new KArrayType(KBasicType.getDouble()));
        doubleParameters.add(new KArrayType(KBasicType.getDouble()));

        stringParameters.add(new KArrayType(KBasicType.getString()));
        stringParameters.add(new KArrayType(KBasicType.getString()));

        // The generated code calls System.arraycopy, so the class name System is reserved.
        reservedClasses.add("System");

        returnType = KBasicType.getVoid();

        javaCode = new IGetMethodCode() {

            // Each parameter value is an array of code fragments for one argument. For arguments a
            // and b, the fragments join into System.arraycopy( a, 0, b, 0, Math.min( a.length,
            // b.length  ) ), so copying starts at index 0 of both arrays and never runs past
            // either end.
            public String[] getCode(List parameterValues, List parameterTypes) {
                // The lists must match in size, since the first two values are read below without
                // further checks.
                if (parameterValues.size() != parameterTypes.size())
                    throw new RuntimeException("I was expecting " + parameterTypes.size() +
                            " templateParameters and received " + parameterValues.size() +
                            " templateParameters");

                // Appended after an argument's fragments to read that array's length inside the
                // Math.min call.
                String opRhs = ".length";
                String opRhsTail = " ";

                // get parameters
                String[] leftArray = (String[]) parameterValues.get(0);
                String[] rightArray = (String[]) parameterValues.get(1);

                String[] fragment1 = {"System.", "arraycopy", "(", " "};
                String[] fragment2 = {",", " ", "0", ",", " "};
                String[] fragment3 = {",", " ", "0", ",", " ", "Math.", "min", "(", " "};
                String[] fragment4 = {opRhs, ",", " "};
                String[] fragment5 = {opRhs, opRhsTail, ")", " ", ")"};

                // Each pass inserts one argument between two fragment arrays, in the order first,
                // second, first, second, as the generated text needs.
                String[] pass1 = BuiltInMethod.concatenate(fragment1, leftArray, fragment2);
                String[] pass2 = BuiltInMethod.concatenate(pass1, rightArray, fragment3);
                String[] pass3 = BuiltInMethod.concatenate(pass2, leftArray, fragment4);
                String[] pass4 = BuiltInMethod.concatenate(pass3, rightArray, fragment5);
                return pass4;
            }
        };

        execute = new AbstractAtomicClosure() {
            public void execute(StackMachine sm) {
                // The value popped first is the source of the copy and the value popped next is
                // the destination.
                IType[] ary0 = ((IArrayType) sm.pop()).getValue();
                IArrayType ary1 = (IArrayType) sm.pop();

                // Stops at the shorter length. With a source of length 3 and a destination of
                // length 5, indices 0 to 2 are overwritten and 3 to 4 keep their old values.
                for (int idx = 0; idx < ary0.length && idx < ary1.getLength(); idx++)
                    ary1.set(idx, ary0[idx]);

                // The destination array is pushed back onto the stack after the copy.
                sm.push(ary1);
            }

            public String toString() {
                return name;
            }
        };
    }


    /**
     * Each call creates a new interpreted method and adds it to the shared library, then returns
     * six variants that differ only in parameter types and template map.
     */
    public Set buildMethods() {
        Set methods = new HashSet();
        SMLibraryContainer smLibrary = SMLibraryContainer.getLibrary();
        // One interpreted method backs all six variants, since the closure works on any array
        // element type.
        IInterpretedMethod method = new InterpretedMethod(getName(), smLibrary.getLibraryClass(), true, true);
        method.setMethodBody(execute);
        smLibrary.addStaticMethod(method);

        // The generic variant: its parameters refer to "AT", resolved through templateMap.
        BuiltInMethod bim = new BuiltInMethod();
        bim.setCodeHook(javaCode);
        bim.setImports(emptySet);
        bim.setName(getName());
        bim.setMethodParameters(templateParameters);
        bim.hasReturnType(returnType);
        bim.setTemplateParameters(templateMap);
        bim.setReservedClasses(reservedClasses);
        bim.setInterpretedMethod(method);
        methods.add(bim);

        // The concrete variants below use fixed element types, so they pass an empty template map.
        BuiltInMethod bimBoolean = new BuiltInMethod();
        bimBoolean.setCodeHook(javaCode);
        bimBoolean.setImports(emptySet);
        bimBoolean.setName(getName());
        bimBoolean.setMethodParameters(booleanParameters);
        bimBoolean.hasReturnType(returnType);
        bimBoolean.setTemplateParameters(emptyMap);
        bimBoolean.setReservedClasses(reservedClasses);
        bimBoolean.setInterpretedMethod(method);
        methods.add(bimBoolean);

        BuiltInMethod bimChar = new BuiltInMethod();
        bimChar.setCodeHook(javaCode);
        bimChar.setImports(emptySet);
        bimChar.setName(getName());
        bimChar.setMethodParameters(charParameters);
        bimChar.hasReturnType(returnType);
        bimChar.setTemplateParameters(emptyMap);
        bimChar.setReservedClasses(reservedClasses);
        bimChar.setInterpretedMethod(method);
        methods.add(bimChar);

        BuiltInMethod bimInt = new BuiltInMethod();
        bimInt.setCodeHook(javaCode);
        bimInt.setImports(emptySet);
        bimInt.setName(getName());
        bimInt.setMethodParameters(intParameters);
        bimInt.hasReturnType(returnType);
        bimInt.setTemplateParameters(emptyMap);
        bimInt.setReservedClasses(reservedClasses);
        bimInt.setInterpretedMethod(method);
        methods.add(bimInt);

        BuiltInMethod bimDouble = new BuiltInMethod();
        bimDouble.setCodeHook(javaCode);
        bimDouble.setImports(emptySet);
        bimDouble.setName(getName());
        bimDouble.setMethodParameters(doubleParameters);
        bimDouble.hasReturnType(returnType);
        bimDouble.setTemplateParameters(emptyMap);
        bimDouble.setReservedClasses(reservedClasses);
        bimDouble.setInterpretedMethod(method);
        methods.add(bimDouble);

        BuiltInMethod bimString = new BuiltInMethod();
        bimString.setCodeHook(javaCode);
        bimString.setImports(emptySet);
        bimString.setName(getName());
        bimString.setMethodParameters(stringParameters);
        bimString.hasReturnType(returnType);
        bimString.setTemplateParameters(emptyMap);
        bimString.setReservedClasses(reservedClasses);
        bimString.setInterpretedMethod(method);
        methods.add(bimString);

        return methods;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return getName();
    }
}
