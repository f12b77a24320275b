/*
 * Primitive value type whose value is read and set as a general Number.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface INumericType extends IPrimitiveType {
    public Number getValue();
    public void setValue(Number nr);
}
