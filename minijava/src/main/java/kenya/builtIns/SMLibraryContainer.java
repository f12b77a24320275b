package kenya.builtIns;

import org.syvodor.kenya.stackMachine.InterpretedClass;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * The shared library class that holds the interpreted methods of the built-ins as static methods.
 */
public class SMLibraryContainer {
    private static final SMLibraryContainer library = new SMLibraryContainer();

    private final IInterpretedClass libraryClass = new InterpretedClass("KenyaLibrary");

    private SMLibraryContainer() {
    }

    public static SMLibraryContainer getLibrary() {
        return library;
    }

    public IInterpretedClass getLibraryClass() {
        return libraryClass;
    }

    /**
     * Adds a method; a later method of the same name replaces an earlier one.
     */
    public void addStaticMethod(IInterpretedMethod method) {
        libraryClass.addStaticMethod(method);
    }

    /**
     * Gives a closure that invokes the built-in's method, with its arguments on the stack, first
     * argument on top.
     */
    public IAtomicClosure invokeBuiltInMethod(final IInterpretedMethod method) {
        return new AbstractAtomicClosure() {
            public void execute(StackMachine sm) {
                sm.invokeMethod(method.getInterpretedClass(), method.getName());
            }

            public String toString() {
                return "invokeBuiltInMethod: " + method.getName();
            }
        };
    }
}
