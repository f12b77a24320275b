package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IEnumType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedEnumeration;

/**
 * Makes enum values; the element must be one of the enumeration's values.
 */
public class EnumTypeFactory {

    private EnumTypeFactory() {
    }

    public static IEnumType createEnumType( IInterpretedEnumeration enumeration, Object value ) {
        return new EnumType( enumeration, value );
    }
}
