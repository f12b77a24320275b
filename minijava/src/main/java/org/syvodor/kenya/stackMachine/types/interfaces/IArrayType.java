/*
 * Array value contract whose elements are IType values, readable whole, by index, or by length.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IArrayType extends IPrimitiveType {
    public void setValue(IType[] value);
    public IType[] getValue();
    public int getLength();
    public IType get(int i);
    public void set(int i, IType object);
}
