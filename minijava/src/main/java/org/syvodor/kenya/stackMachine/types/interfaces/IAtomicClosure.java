package org.syvodor.kenya.stackMachine.types.interfaces;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.scope.IClosureScope;

/**
 * Unit of code run on a stack machine. It is bound to at most one closure scope at a time; the
 * identity check in unsetClosureScope keeps an old scope from clearing a newer binding.
 */
public interface IAtomicClosure {
    /** Executes the contents of the closure on the given stack machine. 
     * Has to be implemented by the classes.
     * 
     * @param theMachine 
     */
    public void execute(StackMachine theMachine);
    
    /** sets the closure scope
     * 
     * @param theClosureScope 
     */
    public void setClosureScope(IClosureScope theClosureScope);
    
    /** removes the closure scope if it is the same (by identity) as the given 
     * closure scope.
     * 
     * @param theClosureScope 
     */
    public void unsetClosureScope(IClosureScope theClosureScope);
    
    /** returns a reference to the closure scope to which the closure belongs.
     * 
     * @return IClosureScope - the closure scope to which this closure is bound
     */
    public IClosureScope getClosureScope();
}
