/*
 * Holds one element of an interpreted enumeration together with that enumeration, and refuses any
 * element the enumeration does not list. The constructor and setValue share one check, so a value
 * can't be made or changed into an element outside its enumeration. Printing passes through to the
 * element's own text when the element is a machine value.
 */
package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IEnumType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * An element of an enumeration. Two enum values are equal when they have the same enumeration
 * and equal elements.
 */
public class EnumType extends AbstractType implements IEnumType {

    private Object value;

    private IInterpretedEnumeration enumeration;

    EnumType( IInterpretedEnumeration enumeration, Object value ) {
        setValue( value, enumeration );
    }

    public Object getValue() {
        return value;
    }

    public IInterpretedEnumeration getEnumeration() {
        return enumeration;
    }

    public void setValue( Object object, IInterpretedEnumeration enumeration ) {
        // isValidValue searches the enumeration's values with equals, so an element equal to a
        // listed one passes; when it fails, neither field changes.
        if ( !enumeration.isValidValue( object ) ) {
            throw new IllegalArgumentException( object + " is not a value of enumeration " + enumeration.getName() );
        }
        this.value = object;
        this.enumeration = enumeration;
    }

    public String getValueClassName() {
        return enumeration.getName();
    }

    public String valueToString() {
        return value instanceof IType ? ( (IType) value ).valueToString() : String.valueOf( value );
    }

    public boolean equals( Object o ) {
        // The enumeration must be the same object, not just one with the same name; the hash uses
        // only the element, which is enough since equal values have equal elements.
        return o instanceof IEnumType && ( (IEnumType) o ).getEnumeration() == enumeration
                && value.equals( ( (IEnumType) o ).getValue() );
    }

    public int hashCode() {
        return value.hashCode();
    }
}
