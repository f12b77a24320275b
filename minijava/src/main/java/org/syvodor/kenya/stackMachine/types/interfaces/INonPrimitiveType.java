/*
 * Value type whose implementations report a class name string for their held value.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface INonPrimitiveType extends IType {
    public abstract String getValueClassName();
}
