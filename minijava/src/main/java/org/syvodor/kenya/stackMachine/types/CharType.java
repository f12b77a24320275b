package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;

/**
 * A char value. It equals any char, int or double value of the same number, its code.
 */
public class CharType extends AbstractType implements ICharType {

    private Character value;

    CharType( char value ) {
        this.value = Character.valueOf( value );
    }

    public Character getValue() {
        return value;
    }

    public void setValue( Character c ) {
        value = c;
    }

    public String valueToString() {
        return value.toString();
    }

    public boolean equals( Object o ) {
        return PrimitiveTypeFactory.sameNumber( value.charValue(), o );
    }

    public int hashCode() {
        return Double.hashCode( value.charValue() );
    }
}
