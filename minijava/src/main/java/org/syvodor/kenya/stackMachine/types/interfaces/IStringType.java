/*
 * Non-primitive value type wrapping a Java String, read and set through its accessors.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IStringType extends INonPrimitiveType {
    public String getValue();
    public void setValue(String value);
}
