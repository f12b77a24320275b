package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IArrayType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Makes array values over the given elements; the array is used as it is, not copied.
 */
public class ArrayTypeFactory {

    private ArrayTypeFactory() {
    }

    public static IArrayType createArrayType( IType[] elements ) {
        return new ArrayType( elements );
    }
}
