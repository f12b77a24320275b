/*
 * Non-primitive value type whose value is an interpreted class, not an instance.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IClassStaticType extends INonPrimitiveType {
    public void setValue(IInterpretedClass theClass);
    public IInterpretedClass getValue();
}
