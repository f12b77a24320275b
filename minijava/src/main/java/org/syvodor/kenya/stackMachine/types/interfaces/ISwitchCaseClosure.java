package org.syvodor.kenya.stackMachine.types.interfaces;

import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;

/**
 * A type that is inserted on the stack if a case : or default: was given as a 
 * command (the objectClosure just was closed by the }.
 */
public interface ISwitchCaseClosure {
    
    /**
     * Condition and body are held as separate closures; a default case is marked with setDefault.
     */
    public void setConditionClosure(AbstractAtomicClosure conditionClosure);
    public AbstractAtomicClosure getConditionClosure();
    
    public void setBodyClosure(AbstractAtomicClosure bodyClosure);
    public AbstractAtomicClosure getBodyClosure();
    
    public void setDefault(boolean value);
    public boolean isDefault();
    /**
     * Records whether a break followed this case's body.
     */
    public void setBreakAfter(boolean value);
    public boolean breakAfter();
}
