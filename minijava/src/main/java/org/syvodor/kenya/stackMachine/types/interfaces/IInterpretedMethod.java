package org.syvodor.kenya.stackMachine.types.interfaces;

import java.util.Map;

import org.syvodor.kenya.stackMachine.StackMachine;

/**
 * Only records whether a value is returned, not which type it is.
 */
public interface IInterpretedMethod {
    /** Sets the name of the method
     * @param name of the method
     */
    public void setName(String name);
    
    /** Returns the name of the method
     * @return name of the method
     */
    public String getName();
    
    /** Sets the existence of the return type.
     * @param type true - if there is a return type for the method
     * false - if there is no return type.
     */
    public void setReturnType (boolean type);
    
    /** 
     * @return true - if method returns - has return type,
     * false - if there is no return type
     */
    public boolean hasReturnType();
    
    
    /** Sets the method body as an abstract closure
     * @param methodBody the closure which is the method body
     */
    public void setMethodBody(IAtomicClosure methodBody);
    
    
    public IAtomicClosure getMethodBody();
    
    
    public void invoke(StackMachine theMachine);
    
    
    /**
     * Method variables keep the same mutable and immutable split as class and instance variables.
     */
    public void addMutableMethodVariable(String variableName, IType variable);
    public void addImmutableMethodVariable(String variableName, IType variable);
    public Map getMutableMethodVariables();
    public Map getImmutableMethodVariables();
    
    
    public boolean isStatic();
    public void setStatic(boolean isStatic);
    public IInterpretedClass getInterpretedClass();
}
