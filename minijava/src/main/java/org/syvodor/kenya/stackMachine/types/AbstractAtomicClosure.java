package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.scope.IClosureScope;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;

/**
 * Base of every closure: keeps the closure scope it is bound to and leaves execute to the
 * subclass.
 */
public abstract class AbstractAtomicClosure implements IAtomicClosure {

    private IClosureScope closureScope = null;

    public abstract void execute( StackMachine theMachine );

    public void setClosureScope( IClosureScope theClosureScope ) {
        closureScope = theClosureScope;
    }

    public void unsetClosureScope( IClosureScope theClosureScope ) {
        if ( closureScope == theClosureScope ) {
            closureScope = null;
        }
    }

    public IClosureScope getClosureScope() {
        return closureScope;
    }
}
