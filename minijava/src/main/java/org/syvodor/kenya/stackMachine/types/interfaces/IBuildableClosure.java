package org.syvodor.kenya.stackMachine.types.interfaces;

/** The IBuildableClosure interface is implemented by an IAtomicClosure which
 * can have additional IAtomicClosures added to it.
 */
public interface IBuildableClosure extends IHaltableClosure {

    /**
     * Appends a further closure; being an IHaltableClosure, the built closure can also be halted.
     */
    public void addClosure(IAtomicClosure theClosure);
}
