/*
 * Named enumeration backed by an Object array of values, with a check that tests candidate values.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IInterpretedEnumeration {
    public Object[] getValues();
    public void setValues(Object[] values);
    public boolean isValidValue(Object value);
    public void setName(String name);
    public String getName();
}
