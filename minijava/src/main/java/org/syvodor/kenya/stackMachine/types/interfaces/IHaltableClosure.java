/*
 * Extends the atomic closure contract with haltExecution and a return step that yields a closure.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IHaltableClosure extends IAtomicClosure {
    public void haltExecution();
    public IAtomicClosure returnFromThisClosure();
}
