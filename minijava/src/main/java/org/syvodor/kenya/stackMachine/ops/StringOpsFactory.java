/*
 * Implements string concatenation for the stack machine as one shared, stateless closure. It pops
 * two values, turns each into text with its type's valueToString, joins them and pushes a new
 * string value built by StringTypeFactory. The first value popped becomes the left part of the
 * result, so code that emits this op must push the right operand before the left one. Any value
 * whose type is not among the nine handled interfaces stops the op with a RuntimeException.
 */
package org.syvodor.kenya.stackMachine.ops;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.StringTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IArrayType;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBooleanType;
import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;
import org.syvodor.kenya.stackMachine.types.interfaces.IClassInstanceType;
import org.syvodor.kenya.stackMachine.types.interfaces.IClassStaticType;
import org.syvodor.kenya.stackMachine.types.interfaces.IEnumType;
import org.syvodor.kenya.stackMachine.types.interfaces.INullType;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;
import org.syvodor.kenya.stackMachine.types.interfaces.IStringType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

public class StringOpsFactory {

    /**
     * Private so the factory is used only through its static accessor.
     */
    private StringOpsFactory() {
    }


    private static final IAtomicClosure concat = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            String leftString = "";
            // The top of stack is the left operand: with "ab" on top and "cd" below it, the op
            // pushes "abcd".
            IType left = sm.pop();
            // The branches are tried in order and the first matching interface decides the
            // conversion, so a value implementing several of these types is rendered by the
            // earliest one.
            if ( left instanceof IClassInstanceType ) {
                leftString = ( (IClassInstanceType) left ).valueToString();
            } else if ( left instanceof IClassStaticType ) {
                leftString = ( (IClassStaticType) left ).valueToString();
            } else if ( left instanceof IStringType ) {
                leftString = ( (IStringType) left ).valueToString();
            } else if ( left instanceof IArrayType ) {
                leftString = ( (IArrayType) left ).valueToString();
            } else if ( left instanceof IBooleanType ) {
                leftString = ( (IBooleanType) left ).valueToString();
            } else if ( left instanceof ICharType ) {
                leftString = ( (ICharType) left ).valueToString();
            } else if ( left instanceof INumericType ) {
                leftString = ( (INumericType) left ).valueToString();
            } else if ( left instanceof IEnumType ) {
                leftString = ( (IEnumType) left ).valueToString();
            } else if ( left instanceof INullType ) {
                leftString = ( (INullType) left ).valueToString();
            } else {
                // Only reached for a type outside the list; the message names both the value and
                // its Java class.
                throw new RuntimeException( "Unable to convert type to string: unrecognized type for '" + left + "', class: " + left.getClass() );
            }

            String rightString = "";
            // Popped second, this value sat below the left operand and ends up after it in the
            // joined text.
            IType right = sm.pop();
            if ( right instanceof IClassInstanceType ) {
                rightString = ( (IClassInstanceType) right ).valueToString();
            } else if ( right instanceof IClassStaticType ) {
                rightString = ( (IClassStaticType) right ).valueToString();
            } else if ( right instanceof IStringType ) {
                rightString = ( (IStringType) right ).valueToString();
            } else if ( right instanceof IArrayType ) {
                rightString = ( (IArrayType) right ).valueToString();
            } else if ( right instanceof IBooleanType ) {
                rightString = ( (IBooleanType) right ).valueToString();
            } else if ( right instanceof ICharType ) {
                rightString = ( (ICharType) right ).valueToString();
            } else if ( right instanceof INumericType ) {
                rightString = ( (INumericType) right ).valueToString();
            } else if ( right instanceof IEnumType ) {
                rightString = ( (IEnumType) right ).valueToString();
            } else if ( right instanceof INullType ) {
                rightString = ( (INullType) right ).valueToString();
            } else {
                throw new RuntimeException( "Unable to convert type to string: unrecognized type for '" + right + "', class: " + right.getClass() );
            }

            // A fresh string value is pushed; the two popped values are not put back.
            sm.push( StringTypeFactory.createStringType( leftString + rightString ) );
        }

        public String toString() {
            return "concat";
        }
    };


    /**
     * Every call returns the same closure instance.
     */
    public static IAtomicClosure concat() {
        return concat;
    }
}
