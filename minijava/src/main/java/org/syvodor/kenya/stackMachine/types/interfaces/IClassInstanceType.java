/*
 * Non-primitive value type whose value is a single interpreted class instance.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IClassInstanceType extends INonPrimitiveType {
    public void setValue(IInterpretedClassInstance classInstance);
    public IInterpretedClassInstance getValue();
}
