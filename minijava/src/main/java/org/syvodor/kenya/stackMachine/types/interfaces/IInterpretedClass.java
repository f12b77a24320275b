package org.syvodor.kenya.stackMachine.types.interfaces;

import java.util.Map;

public interface IInterpretedClass {
    /** Adds a mutable static variable to the class.
     * @param variableName Name of the variable.
     * @param variable An instance of IType. NullType.NULL if unset
     */
    public void addMutableStaticVariable(String variableName,
                                         IType variable);       
    
    /** Adds an immutable static variable to the class.
     * @param variableName Name of the variable.
     * @param variable An instance of IType. NullType.NULL if unset
     */
    public void addImmutableStaticVariable(String variableName,
                                         IType variable);
    
    
    /**
     * Static variables are split into mutable and immutable maps; instance variables are reached
     * through the instances that createInstance returns.
     */
    public Map getMutableStaticVariables();
    public Map getImmutableStaticVariables();
    
    public void addMutableInstanceVariable(String variableName,
                                           IType variable);
    public void addImmutableInstanceVariable(String variableName,
                                             IType variable);
    public void addStaticMethod(IInterpretedMethod staticMethod);
    public void addInstanceMethod(IInterpretedMethod instanceMethod);
    /**
     * Lookup is by name alone, so overloads cannot be told apart by parameters.
     */
    public IInterpretedMethod getMethod(String methodName);
    public IInterpretedClassInstance createInstance();
    public void setName(String name);
    public String getName();
  
}
