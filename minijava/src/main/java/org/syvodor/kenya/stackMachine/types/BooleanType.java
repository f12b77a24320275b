/*
 * Wraps a boolean as a machine value, boxed once when it is built; equality and hash go by the
 * truth value, so two true values made apart are equal and hash alike.
 */
package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IBooleanType;

/**
 * A boolean value; it equals another boolean value of the same truth.
 */
public class BooleanType extends AbstractType implements IBooleanType {

    private Boolean value;

    BooleanType( boolean value ) {
        this.value = Boolean.valueOf( value );
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue( Boolean bool ) {
        value = bool;
    }

    public String valueToString() {
        return String.valueOf( value );
    }

    public boolean equals( Object o ) {
        // Accepts any IBooleanType by its getValue, so another implementation with the same truth
        // is equal too.
        return o instanceof IBooleanType && value.equals( ( (IBooleanType) o ).getValue() );
    }

    public int hashCode() {
        return value.hashCode();
    }
}
