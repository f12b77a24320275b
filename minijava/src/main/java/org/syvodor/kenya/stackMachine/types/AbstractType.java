package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Base of the value classes: a value is set unless it is the null value, and prints as
 * valueToString.
 */
public abstract class AbstractType implements IType {

    public boolean valueSet() {
        return true;
    }

    public String toString() {
        return valueToString();
    }
}
