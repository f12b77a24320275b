/*
 * Static entry for making string values, since StringType's constructor is visible only inside its
 * package.
 */
package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IStringType;

/**
 * Makes string values.
 */
public class StringTypeFactory {

    private StringTypeFactory() {
    }

    public static IStringType createStringType( String value ) {
        return new StringType( value );
    }
}
