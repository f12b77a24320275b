package mediator.stackMachine;

import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;

/**
 * What a stack machine needs to run a compiled program: the class and method to invoke, and
 * whether that method takes the program's arguments as a String[] on the stack.
 */
public interface IStackMachineInformationProvider {
    /**
     * @return the class whose static entry point method starts the program.
     */
    public IInterpretedClass getEntryPointClass();

    /**
     * @return the name of the entry point method in the entry point class.
     */
    public String getEntryPoint();

    /**
     * @return true if the entry point expects the arguments as a String[] on the stack.
     */
    public boolean entryPointTakesArguments();
}
