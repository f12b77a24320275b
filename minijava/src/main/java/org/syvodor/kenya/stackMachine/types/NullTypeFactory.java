package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.INullType;

/**
 * Hands out the single null value.
 */
public class NullTypeFactory {

    private NullTypeFactory() {
    }

    public static INullType createNullType() {
        return NullType.NULL;
    }
}
