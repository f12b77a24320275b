package org.syvodor.kenya.stackMachine.types.interfaces;

/**
 * Root of all value types; valueSet tells an assigned value apart from an unset one.
 */
public interface IType {
    /** Checks if the value of the current object is set. It is provided to
     * enable checking if the @NULL value has been set to an object.
     * 
     * @return 
     */
    public boolean valueSet();
    public String valueToString();
}
