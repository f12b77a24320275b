package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IClassInstanceType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;

/**
 * A reference to a class instance; two references are equal when they hold the same instance.
 */
public class ClassInstanceType extends AbstractType implements IClassInstanceType {

    private IInterpretedClassInstance value;

    ClassInstanceType( IInterpretedClassInstance value ) {
        this.value = value;
    }

    public void setValue( IInterpretedClassInstance classInstance ) {
        value = classInstance;
    }

    public IInterpretedClassInstance getValue() {
        return value;
    }

    public String getValueClassName() {
        return value.getInterpretedClass().getName();
    }

    /**
     * The class name and the instance's identity hash, as in pair@1b6d3586.
     */
    public String valueToString() {
        return getValueClassName() + "@" + Integer.toHexString( System.identityHashCode( value ) );
    }

    public boolean equals( Object o ) {
        return o instanceof IClassInstanceType && ( (IClassInstanceType) o ).getValue() == value;
    }

    public int hashCode() {
        return System.identityHashCode( value );
    }
}
