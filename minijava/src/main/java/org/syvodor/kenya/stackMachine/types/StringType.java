/*
 * Wraps a Java string as a machine value that can be read, replaced and printed. Equality and
 * hashing both go by the text, so two values holding equal text compare equal and hash alike.
 */
package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IStringType;

/**
 * A string value; strings compare by content.
 */
public class StringType extends AbstractType implements IStringType {

    private String value;

    StringType( String value ) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue( String value ) {
        this.value = value;
    }

    public String getValueClassName() {
        return "String";
    }

    public String valueToString() {
        return value;
    }

    public boolean equals( Object o ) {
        // Reads the other side through getValue, so any IStringType with equal text matches, not
        // just a StringType.
        return o instanceof IStringType && value.equals( ( (IStringType) o ).getValue() );
    }

    public int hashCode() {
        return value.hashCode();
    }
}
