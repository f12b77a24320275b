/*
 * Supplies stack-machine closures for the comparison operators, equality, xor, not, and
 * short-circuit and/or. Each operator pops its operands from the StackMachine and pushes one
 * result built by PrimitiveTypeFactory. The first value popped, the top of the stack, is always
 * treated as the left operand. The comparison, equality, xor and not closures are single shared
 * instances returned by static accessors. By contrast, and/or wrap two operand closures in a new
 * closure and run them through ClosureMiscHelper in that closure's scope, so the right operand
 * runs only when the left does not settle the result.
 */
package org.syvodor.kenya.stackMachine.ops;

import org.syvodor.kenya.stackMachine.ClosureMiscHelper;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.IntType;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBooleanType;
import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

public class LogicalOpsFactory {
    /**
     * All access goes through the static accessors, so the private constructor keeps the class
     * from being instantiated.
     */
    private LogicalOpsFactory() {
    }
    
    /**
     * Pushes true when the top value is strictly less than the value beneath it; both operands are
     * consumed.
     */
    private static final IAtomicClosure lessThan = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            double left = 0.0;
            double right = 0.0;
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            // Numbers and chars are both widened to double, so a char compares by its code point,
            // for example 'a' counts as 97.0 against a number. Any other operand type throws
            // before anything is pushed, but both pops have already happened.
            if( arg0 instanceof INumericType ) {
                left = ((INumericType)arg0).getValue().doubleValue();
            } else if( arg0 instanceof ICharType ) {
                left = ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform < op on arg: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                right = ((INumericType)arg1).getValue().doubleValue();
            } else if( arg1 instanceof ICharType ) {
                right = ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform < op on arg: "+arg1 );
            }
            
            // Tracing the order: pushing 3 and then 5 gives left = 5 and right = 3, so 5 < 3
            // pushes false.
            if( left < right ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( true ) );
            } else {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( false ) );
            }
        }
        
        @Override
        public String toString() {
            return "<";
        }
    };
    
    /**
     * Behaves like lessThan, except equal operands give true; it has the same operand order and
     * the same char widening.
     */
    private static final IAtomicClosure lessThanEqual = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            double left = 0.0;
            double right = 0.0;
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            if( arg0 instanceof INumericType ) {
                left = ((INumericType)arg0).getValue().doubleValue();
            } else if( arg0 instanceof ICharType ) {
                left = ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform <= op on arg: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                right = ((INumericType)arg1).getValue().doubleValue();
            } else if( arg1 instanceof ICharType ) {
                right = ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform <= op on arg: "+arg1 );
            }
            
            // With 4 pushed twice, left and right are both 4.0, so true is pushed.
            if( left <= right ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( true ) );
            } else {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( false ) );
            }
        }
        
        @Override
        public String toString() {
            return "<=";
        }
    };
    
    /**
     * Pushes true when the top value is strictly greater than the value beneath it; it converts
     * operands the same way as lessThan.
     */
    private static final IAtomicClosure greaterThan = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            double left = 0.0;
            double right = 0.0;
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            if( arg0 instanceof INumericType ) {
                left = ((INumericType)arg0).getValue().doubleValue();
            } else if( arg0 instanceof ICharType ) {
                left = ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform > op on arg: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                right = ((INumericType)arg1).getValue().doubleValue();
            } else if( arg1 instanceof ICharType ) {
                right = ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform > op on arg: "+arg1 );
            }
            
            if( left > right ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( true ) );
            } else {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( false ) );
            }
        }
        
        @Override
        public String toString() {
            return ">";
        }
    };
    
    /**
     * Behaves like greaterThan, except equal operands give true, for example 'b' on top of 98
     * yields true.
     */
    private static final IAtomicClosure greaterThanEqual = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            double left = 0.0;
            double right = 0.0;
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            if( arg0 instanceof INumericType ) {
                left = ((INumericType)arg0).getValue().doubleValue();
            } else if( arg0 instanceof ICharType ) {
                left = ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform >= op on arg: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                right = ((INumericType)arg1).getValue().doubleValue();
            } else if( arg1 instanceof ICharType ) {
                right = ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform >= op on arg: "+arg1 );
            }
            
            if( left >= right ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( true ) );
            } else {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( false ) );
            }
        }
        
        @Override
        public String toString() {
            return ">=";
        }
    };
    
    /**
     * Unlike the ordering comparisons, this does no type checking. The result depends entirely on
     * the equals method of the top value, so whether values of different types count as equal is
     * decided there.
     */
    private static final IAtomicClosure equal = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            // Equality is asked of the top value, so the two operands are not interchangeable if
            // their equals implementations disagree.
            if( arg0.equals( arg1 ) ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( true ) );
            } else {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( false ) );
            }
        }
        
        @Override
        public String toString() {
            return "equal";
        }
    };
    
    /**
     * Gives the exact inverse of equal: it uses the same equals call on the top value with the
     * pushed booleans swapped.
     */
    private static final IAtomicClosure notEqual = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            if( arg0.equals( arg1 ) ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( false ) );
            } else {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( true ) );
            }
        }
        
        @Override
        public String toString() {
            return "notEqual";
        }
    };
    
    /**
     * Chooses bitwise or logical xor from the operand types. Both operands must be IntType, not
     * just any numeric type, or both must be booleans. A mixed pair such as an int and a boolean
     * throws.
     */
    private static final IAtomicClosure xor = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            if( arg0 instanceof IntType &&
                    arg1 instanceof IntType ) {
                
                // Bitwise xor of the two int values, for example 6 ^ 3 pushes 5.
                sm.push( PrimitiveTypeFactory.createPrimitiveType(
                        ((IntType)arg0).getValue().intValue() ^
                            ((IntType)arg1).getValue().intValue() ) );
            } else if( arg0 instanceof IBooleanType &&
                    arg1 instanceof IBooleanType ) {  // boolean xor
                
                // Logical xor pushes true only when exactly one operand is true.
                sm.push( PrimitiveTypeFactory.createPrimitiveType(
                        ((IBooleanType)arg0).getValue().booleanValue() ^
                            ((IBooleanType)arg1).getValue().booleanValue() ) );
            } else {
                throw new IllegalArgumentException( "Can not perform xor on args: "+arg0+", "+arg1 );
            }
        }
        
        @Override
        public String toString() {
            return "xor";
        }
    };
    
    private static final IAtomicClosure not = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            // The popped value is cast straight to IBooleanType, so a non-boolean operand fails
            // with a ClassCastException rather than the IllegalArgumentException the other
            // operators use.
            boolean arg = ((IBooleanType)sm.pop()).getValue();
            
            if( arg ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( false ) );
            } else {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( true ) );
            }
        }
        
        @Override
        public String toString() {
            return "not";
        }
    };

    /**
     * Each accessor returns the same shared instance on every call.
     */
    public static IAtomicClosure lessThan() {
        return lessThan;
    }

    public static IAtomicClosure lessThanEqual() {
        return lessThanEqual;
    }

    public static IAtomicClosure greaterThan() {
        return greaterThan;
    }

    public static IAtomicClosure greaterThanEqual() {
        return greaterThanEqual;
    }

    public static IAtomicClosure equal() {
        return equal;
    }

    public static IAtomicClosure notEqual() {
        return notEqual;
    }
    
    /**
     * Builds a new closure for each call because it captures the two operand closures. The left
     * closure runs in this closure's scope and must leave a boolean on the stack. If that boolean
     * is true, the right closure runs and whatever it leaves becomes the result. If it is false,
     * the false value is pushed back and the right closure never runs.
     */
    public static IAtomicClosure and( final IAtomicClosure left, final IAtomicClosure right ) {
        return new AbstractAtomicClosure() {
            public void execute(StackMachine sm) {
                ClosureMiscHelper.executeClosureInScope( getClosureScope(), left, sm );
                // The left result is popped here so that it can be tested; a non-boolean result
                // throws a ClassCastException.
                IBooleanType leftResult = (IBooleanType)sm.pop();
                
                if( leftResult.getValue() ) {
                    // The right operand's result is left on the stack as is, without any check
                    // that it is a boolean.
                    ClosureMiscHelper.executeClosureInScope( getClosureScope(), right, sm );
                } else { //short circuit
                    // The popped false is pushed back, so the stack holds exactly one result on
                    // either branch.
                    sm.push( leftResult );
                }
            }
            
            @Override
            public String toString() {
                return "and";
            }
        };
    }

    /**
     * Mirrors and with the branches swapped. A true left result is pushed back and the right
     * closure is skipped. A false left result hands the outcome to the right closure, which also
     * runs in this closure's scope.
     */
    public static IAtomicClosure or( final IAtomicClosure left, final IAtomicClosure right ) {
        return new AbstractAtomicClosure() {
            public void execute(StackMachine sm) {
                ClosureMiscHelper.executeClosureInScope( getClosureScope(), left, sm );
                IBooleanType leftResult = (IBooleanType)sm.pop();
                
                // For example, if the left closure leaves true, then true is the result and
                // nothing in the right closure executes.
                if( leftResult.getValue() ) { // short circuit
                    sm.push( leftResult );
                } else {
                    ClosureMiscHelper.executeClosureInScope( getClosureScope(), right, sm );
                }
            }
            
            @Override
            public String toString() {
                return "or";
            }
        };
    }

    /**
     * Returns the shared xor instance, which handles both int and boolean operands.
     */
    public static IAtomicClosure xor() {
        return xor;
    }

    /**
     * Returns the shared not instance; its operand must be a boolean.
     */
    public static IAtomicClosure not() {
        return not;
    }
}
