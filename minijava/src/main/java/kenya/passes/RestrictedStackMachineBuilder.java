package kenya.passes;

import kenya.sourceCodeInformation.interfaces.IClass;
import kenya.sourceCodeInformation.interfaces.IVariable;
import kenya.types.KClassType;
import kenya.types.KParamType;
import kenya.types.tables.VariableLookupTable;

import mediator.stackMachine.IStackMachineInformationManager;
import mediator.util.InformationHolder;

import minijava.node.AArrayDecInnerDeclaration;
import minijava.node.AConstDecDeclaration;
import minijava.node.AVarDecInnerDeclaration;
import minijava.node.Node;
import minijava.node.PInnerDeclaration;

import org.syvodor.kenya.stackMachine.InterpretedBuildableClosure;
import org.syvodor.kenya.stackMachine.InterpretedClass;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.ops.PrimitiveTypeConversionOpsFactory;
import org.syvodor.kenya.stackMachine.ops.StackOpsFactory;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.ClassTypeFactory;
import org.syvodor.kenya.stackMachine.types.NullTypeFactory;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;

/**
 * Compiles the variables that live in a class rather than in a function: constants, declared in
 * the global class, and fields, declared in their class. Their initialisers run in the pre-init
 * closure, before main, and see the constants.
 */
public class RestrictedStackMachineBuilder
{
    private RestrictedStackMachineBuilder()
    {}

    /**
     * Compiles the code that computes the variable's initial value. A constant's code goes into
     * the pre-init closure and declares it as an immutable static of the class; a field's is
     * handed to its class, and each new instance runs it for a value of its own.
     * @param node a constant's declaration, or a field's.
     * @param cIClass the class of a field; not used for a constant.
     */
    public static void doClassVariable(final IInterpretedClass theClass, IBuildableClosure preInit,
        Node node, final IStackMachineInformationManager isim, InformationHolder ih, IClass cIClass)
    {
        boolean constant = node instanceof AConstDecDeclaration;
        PInnerDeclaration decl = constant ? ((AConstDecDeclaration) node).getInnerDeclaration()
            : (PInnerDeclaration) node;
        String name = Util.getDeclaredIdentifier(decl).getText().trim();
        IVariable var = (IVariable) (constant ? ih.getConstants() : cIClass.getDeclarations()).get(name);
        final String smName = isim.addNewVariable(var);

        IBuildableClosure code = new InterpretedBuildableClosure();
        // A constant's context is the global class: the constants are its fields, and it has no
        // type parameters.
        IClass context = constant ? new KClassType("<global>", new KParamType[0], ih.getConstants()) : cIClass;
        StackMachineBuilder builder = new StackMachineBuilder(isim, ih, false, code, context);
        builder.setVariableLookupTable(new VariableLookupTable(ih.getConstants()));
        if(constant)
        {
            code.addClosure(StackOpsFactory.push(ClassTypeFactory.createClassStaticType(theClass)));
        }
        Node value = decl instanceof AVarDecInnerDeclaration
            ? ((AVarDecInnerDeclaration) decl).getInitialiser()
            : ((AArrayDecInnerDeclaration) decl).getArrayInitialiser();
        if(value != null)
        {
            value.apply(builder);
            code.addClosure(conversion(var.getType()));
        }
        else
        {
            code.addClosure(defaultValue(var.getType(), isim));
        }
        if(constant)
        {
            code.addClosure(StackOpsFactory.declareStaticImmutable(smName));
            preInit.addClosure(code);
        }
        else
        {
            ((InterpretedClass) theClass).addInstanceVariableInitialiser(smName, code);
        }
    }

    /**
     * Converts a char, int or double value to the variable's type, as an assignment does.
     */
    private static IAtomicClosure conversion(IClass type)
    {
        String name = type.getName();
        return name.equals("char") ? PrimitiveTypeConversionOpsFactory.toChar()
            : name.equals("int") ? PrimitiveTypeConversionOpsFactory.toInt()
            : name.equals("double") ? PrimitiveTypeConversionOpsFactory.toDouble()
            : new InterpretedBuildableClosure();
    }

    /**
     * Pushes what a variable without an initialiser starts with: false, char 0, 0 or 0.0, a new
     * instance of a class, and null for the rest.
     */
    private static IAtomicClosure defaultValue(final IClass type, final IStackMachineInformationManager isim)
    {
        String name = type.getName();
        if(type.isClass())
        {
            return new AbstractAtomicClosure()
            {
                public void execute(StackMachine sm)
                {
                    sm.push(ClassTypeFactory.createClassInstanceType(isim.getClassBody(type).createInstance()));
                }
            };
        }
        return StackOpsFactory.push(name.equals("boolean") ? PrimitiveTypeFactory.createPrimitiveType(false)
            : name.equals("char") ? PrimitiveTypeFactory.createPrimitiveType((char) 0)
            : name.equals("int") ? PrimitiveTypeFactory.createPrimitiveType(0)
            : name.equals("double") ? PrimitiveTypeFactory.createPrimitiveType(0.0)
            : NullTypeFactory.createNullType());
    }
}
