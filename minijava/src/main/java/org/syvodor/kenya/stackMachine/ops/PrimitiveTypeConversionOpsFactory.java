/*
 * Provides the three cast ops the stack machine runs for (char), (int) and (double). Each is a
 * single shared closure that pops one value, converts it and pushes the result built by
 * PrimitiveTypeFactory. Numeric values go through their value's intValue or doubleValue, and char
 * values through their charValue. A null value raises NullPointerException and any other type
 * raises a RuntimeException. The closures keep no state of their own, so the static accessors hand
 * out the same instance on every call.
 */
package org.syvodor.kenya.stackMachine.ops;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;
import org.syvodor.kenya.stackMachine.types.interfaces.INullType;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 *
 * The PrimitiveTypeConversionOpsFactory class creates ops that do conversions
 * from one primitive type to another.
 *
 */
public class PrimitiveTypeConversionOpsFactory {

    private static final IAtomicClosure toChar = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            IType toConvert = sm.pop();
            if ( toConvert instanceof INumericType ) {
                // The value is narrowed to int first, and the cast to char then keeps only the low
                // 16 bits, so 65 gives 'A' and 65601 (65536 + 65) gives 'A' too.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (char) ( (INumericType) toConvert ).getValue().intValue() ) );
            } else if ( toConvert instanceof ICharType ) {
                // A char needs no conversion, so the popped object itself goes back on the stack.
                sm.push( toConvert );
            } else if ( toConvert instanceof INullType ) {
                throw new NullPointerException();
            } else {
                throw new RuntimeException( "Failed Precondition" );
            }
        }

        public String toString() {
            return "(char)";
        }
    };

    private static final IAtomicClosure toInt = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            IType toConvert = sm.pop();
            if ( toConvert instanceof INumericType ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( ( (INumericType) toConvert ).getValue().intValue() ) );
            } else if ( toConvert instanceof ICharType ) {
                // A char becomes its UTF-16 code unit, so 'A' gives 65.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (int) ( (ICharType) toConvert ).getValue().charValue() ) );
            } else if ( toConvert instanceof INullType ) {
                throw new NullPointerException();
            } else {
                // Unlike the other two casts, this message includes the offending value.
                throw new RuntimeException( "Failed Precondition" + toConvert );
            }
        }

        public String toString() {
            return "(int)";
        }
    };

    private static final IAtomicClosure toDouble = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            IType toConvert = sm.pop();
            if ( toConvert instanceof INumericType ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( ( (INumericType) toConvert ).getValue().doubleValue() ) );
            } else if ( toConvert instanceof ICharType ) {
                // This is the same widening as the int case, so 'A' gives 65.0.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (double) ( (ICharType) toConvert ).getValue().charValue() ) );
            } else if ( toConvert instanceof INullType ) {
                throw new NullPointerException();
            } else {
                throw new RuntimeException( "Failed Precondition" );
            }
        }

        public String toString() {
            return "(double)";
        }
    };


    public static IAtomicClosure toChar() {
        return toChar;
    }

    public static IAtomicClosure toInt() {
        return toInt;
    }

    public static IAtomicClosure toDouble() {
        return toDouble;
    }
}
