package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;

/**
 * A double value. It equals any char, int or double value of the same number.
 */
public class DoubleType extends AbstractType implements INumericType {

    private double value;

    DoubleType( double value ) {
        this.value = value;
    }

    public Number getValue() {
        return Double.valueOf( value );
    }

    public void setValue( Number nr ) {
        value = nr.doubleValue();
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
