/*
 * Non-primitive value pairing a raw Object with its interpreted enumeration; setValue sets both
 * together.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IEnumType extends INonPrimitiveType {
    public Object getValue();
    public IInterpretedEnumeration getEnumeration();
    public void setValue(Object object, IInterpretedEnumeration enumeration);
}
