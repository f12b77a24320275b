/*
 * Primitive value type wrapping a Boolean, read and replaced through its accessors.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IBooleanType extends IPrimitiveType {
    public void setValue(Boolean bool);
    public Boolean getValue();
}
