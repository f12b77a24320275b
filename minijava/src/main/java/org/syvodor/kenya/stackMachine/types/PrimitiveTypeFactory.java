package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;

/**
 * Makes the boolean, char, int and double values; the overload is chosen by the Java type given.
 */
public class PrimitiveTypeFactory {

    private PrimitiveTypeFactory() {
    }

    public static IntType createPrimitiveType( int value ) {
        return new IntType( value );
    }

    public static DoubleType createPrimitiveType( double value ) {
        return new DoubleType( value );
    }

    public static CharType createPrimitiveType( char value ) {
        return new CharType( value );
    }

    public static BooleanType createPrimitiveType( boolean value ) {
        return new BooleanType( value );
    }

    /**
     * Char, int and double values compare by number across the three types: 'A', 65 and 65.0 are
     * all the same number.
     */
    static boolean sameNumber( double value, Object other ) {
        if ( other instanceof INumericType ) {
            return value == ( (INumericType) other ).getValue().doubleValue();
        } else if ( other instanceof ICharType ) {
            return value == ( (ICharType) other ).getValue().charValue();
        }
        return false;
    }
}
