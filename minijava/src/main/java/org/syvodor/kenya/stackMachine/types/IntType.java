package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;

/**
 * An int value. It equals any char, int or double value of the same number.
 */
public class IntType extends AbstractType implements INumericType {

    private int value;

    IntType( int value ) {
        this.value = value;
    }

    public Number getValue() {
        return Integer.valueOf( value );
    }

    public void setValue( Number nr ) {
        value = nr.intValue();
    }

    public String valueToString() {
        return String.valueOf( value );
    }

    public boolean equals( Object o ) {
        return PrimitiveTypeFactory.sameNumber( value, o );
    }

    public int hashCode() {
        return Double.hashCode( value );
    }
}
