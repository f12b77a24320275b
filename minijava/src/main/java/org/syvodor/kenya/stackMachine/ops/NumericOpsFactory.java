/*
 * Implements the arithmetic instructions of a stack machine as closures that pop operands from a
 * StackMachine and push one result built by PrimitiveTypeFactory. The five binary ops work the
 * same way. They pop two values and load the first one popped into an int accumulator and a double
 * accumulator side by side. They then apply the second value and pick int, double or char output
 * from a tag set while the operands are read. inc and dec pop one value and push it moved by one.
 * The closures keep only local variables, so one instance per op is built once and handed out by
 * the static accessors. A caller must push the operands before calling execute, and an operand
 * that is neither numeric nor char raises IllegalArgumentException after it has already been
 * popped.
 */
package org.syvodor.kenya.stackMachine.ops;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.DoubleType;
import org.syvodor.kenya.stackMachine.types.IntType;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.ICharType;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Arithmetic closures shared as singletons. In binary ops the value popped first (top of stack) is
 * the left operand. For example, pushing 3 and then 5 makes subtract compute 5 - 3 = 2.
 */
public class NumericOpsFactory {
    /**
     * Result-type tags for the binary ops. The result is int unless a double is involved, and char
     * only when the left operand is a char.
     */
    private static final int INTRESULT = 0;
    /**
     * Once set, this tag is never reset by a later operand, so a double on either side decides the
     * result even when the left operand set the char tag first.
     */
    private static final int DOUBLERESULT = 1;
    /**
     * Chosen only from the left operand; the final push casts resultI to char, keeping its low 16
     * bits.
     */
    private static final int CHARRESULT = 2;
    
    /**
     * No instances are made; the closures are reached only through the static accessors below.
     */
    private NumericOpsFactory() {
    }
    
    /**
     * Both accumulators are filled side by side, so a later double operand can switch the result
     * type without losing the int or char part: int 2 + double 0.5 gives resultD 2.5. Any
     * DoubleType operand makes the result double. A char left with an int or char right gives char
     * ('a' + 1 = 'b'). An int left with a char right gives int (1 + 'a' = 98).
     */
    private static final IAtomicClosure add = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            // arg0 is the value pushed last, so it is the left operand; arg1 is the one beneath
            // it.
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            // Each call starts fresh from these locals, which is why the single shared instance
            // carries nothing over between calls.
            int resultType = INTRESULT;
            int resultI = 0;
            double resultD = 0.0d;
            
            // Both accumulators start at zero, so adding the left operand simply loads it.
            // Subtract, multiply, divide and modulus seed themselves the same way before applying
            // the right operand.
            if( arg0 instanceof INumericType ) {
                if( arg0 instanceof IntType ) {
                    // An int goes into both accumulators so that either one can hold the final
                    // result if a double shows up on the right.
                    resultI += ((INumericType)arg0).getValue().intValue();
                    resultD += ((INumericType)arg0).getValue().intValue();
                } else if( arg0 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    // A double left operand leaves resultI at 0; only resultD is read once the
                    // double tag is set.
                    resultD += ((INumericType)arg0).getValue().doubleValue();
                }
            } else if( arg0 instanceof ICharType ) {
                // Only the left operand can select a char result. A char on the right leaves the
                // result type as it is.
                resultType = CHARRESULT;
                resultI += ((ICharType)arg0).getValue().charValue();
                resultD += ((ICharType)arg0).getValue().charValue();
            } else {
                // Thrown after both values were popped, so the stack has already lost both
                // operands.
                throw new IllegalArgumentException( "Can not perform addition on arg0 from stack: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                if( arg1 instanceof IntType ) {
                    resultI += ((INumericType)arg1).getValue().intValue();
                    resultD += ((INumericType)arg1).getValue().intValue();
                } else if( arg1 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    // A char left with a double right also gives double: 'a' + 0.5 = 97.5.
                    resultD += ((INumericType)arg1).getValue().doubleValue();
                }
            } else if( arg1 instanceof ICharType ) {
                // A char right adds its code without touching the tag: 'a' + 'b' with a char left
                // gives char code 195, and 1 + 'a' stays int.
                resultI += ((ICharType)arg1).getValue().charValue();
                resultD += ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform addition on arg1 from stack: "+arg1 );
            }
            
            // The tag alone picks which accumulator is pushed; the other one is discarded.
            if( resultType == INTRESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultI ) );
            } else if( resultType == DOUBLERESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultD ) );
            } else {
                // The sum can exceed the char range, and the cast wraps it: code 65536 + 1 becomes
                // char code 1.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (char)resultI ) );
            }
        }
        
        @Override
        public String toString() {
            // Each closure reports its op name through toString, and this is the only text it
            // produces.
            return "add";
        }
    };
    
    /**
     * Computes left minus right, where left is the top of stack.
     */
    private static final IAtomicClosure subtract = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            // Pushing 10 and then 4 makes this compute 4 - 10 = -6, because 4 is popped first as
            // the left operand.
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            int resultType = INTRESULT;
            int resultI = 0;
            double resultD = 0.0d;
            if( arg0 instanceof INumericType ) {
                if( arg0 instanceof IntType ) {
                    resultI += ((INumericType)arg0).getValue().intValue();
                    resultD += ((INumericType)arg0).getValue().intValue();
                } else if( arg0 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    resultD += ((INumericType)arg0).getValue().doubleValue();
                }
            } else if( arg0 instanceof ICharType ) {
                resultType = CHARRESULT;
                resultI += ((ICharType)arg0).getValue().charValue();
                resultD += ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform subtraction on arg0 from stack: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                if( arg1 instanceof IntType ) {
                    // The int right operand is taken from both accumulators, so a double left
                    // still gets the correct difference in resultD.
                    resultI -= ((INumericType)arg1).getValue().intValue();
                    resultD -= ((INumericType)arg1).getValue().intValue();
                } else if( arg1 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    // int 5 - double 0.5 gives resultD 4.5 and a double result.
                    resultD -= ((INumericType)arg1).getValue().doubleValue();
                }
            } else if( arg1 instanceof ICharType ) {
                // A char right subtracts its code: int 100 - 'a' gives int 3.
                resultI -= ((ICharType)arg1).getValue().charValue();
                resultD -= ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform subtraction on arg1 from stack: "+arg1 );
            }
            
            if( resultType == INTRESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultI ) );
            } else if( resultType == DOUBLERESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultD ) );
            } else {
                // A char left minus a larger value wraps: 'b' - 1 = 'a', but 'a' - 'b' = -1 is
                // pushed as char code 65535.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (char) resultI ) );
            }
        }
        
        @Override
        public String toString() {
            return "subtract";
        }
    };
    
    /**
     * Int and char products overflow silently with Java int wrapping, e.g. 65536 * 65536 = 0.
     */
    private static final IAtomicClosure multiply = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            int resultType = INTRESULT;
            int resultI = 0;
            double resultD = 0.0d;
            
            if( arg0 instanceof INumericType ) {
                if( arg0 instanceof IntType ) {
                    // Adding the left operand to zero seeds the accumulator, so the right operand
                    // can then multiply it: 6 * 7 = 42.
                    resultI += ((INumericType)arg0).getValue().intValue();
                    resultD += ((INumericType)arg0).getValue().intValue();
                } else if( arg0 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    resultD += ((INumericType)arg0).getValue().doubleValue();
                }
            } else if( arg0 instanceof ICharType ) {
                resultType = CHARRESULT;
                resultI += ((ICharType)arg0).getValue().charValue();
                resultD += ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform multiplication on arg0 from stack: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                if( arg1 instanceof IntType ) {
                    resultI *= ((INumericType)arg1).getValue().intValue();
                    resultD *= ((INumericType)arg1).getValue().intValue();
                } else if( arg1 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    // int 3 * double 0.5 switches to double and gives 1.5; resultI is left stale
                    // and is not pushed.
                    resultD *= ((INumericType)arg1).getValue().doubleValue();
                }
            } else if( arg1 instanceof ICharType ) {
                // A char right multiplies by its code: int 2 * 'a' gives int 194.
                resultI *= ((ICharType)arg1).getValue().charValue();
                resultD *= ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform multiplication on arg1 from stack: "+arg1 );
            }
            
            if( resultType == INTRESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultI ) );
            } else if( resultType == DOUBLERESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultD ) );
            } else {
                // A char left such as 'a' * 2 = 194 is pushed as the char with code 194.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (char) resultI ) );
            }
        }
        
        @Override
        public String toString() {
            return "multiply";
        }
    };
    
    private static final IAtomicClosure divide = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            int resultType = INTRESULT;
            int resultI = 0;
            double resultD = 0.0d;
            
            if( arg0 instanceof INumericType ) {
                if( arg0 instanceof IntType ) {
                    // The dividend is seeded here so the right operand divides it.
                    resultI += ((INumericType)arg0).getValue().intValue();
                    resultD += ((INumericType)arg0).getValue().intValue();
                } else if( arg0 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    resultD += ((INumericType)arg0).getValue().doubleValue();
                }
            } else if( arg0 instanceof ICharType ) {
                resultType = CHARRESULT;
                resultI += ((ICharType)arg0).getValue().charValue();
                resultD += ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform division on arg0 from stack: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                if( arg1 instanceof IntType ) {
                    // Int division truncates toward zero: 7 / 2 = 3 and -7 / 2 = -3, while 7.0 / 2
                    // = 3.5. An int divisor of zero throws ArithmeticException at this line, unless
                    // the dividend is a double, which gives infinity or NaN.
                    if( resultType != DOUBLERESULT ) {
                        resultI /= ((INumericType)arg1).getValue().intValue();
                    }
                    // Both accumulators are divided, so for int 7 / int 2 resultI is 3 and resultD
                    // is 3.5, and the int tag pushes 3.
                    resultD /= ((INumericType)arg1).getValue().intValue();
                } else if( arg1 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    // A double zero divisor throws nothing; it yields infinity or NaN.
                    resultD /= ((INumericType)arg1).getValue().doubleValue();
                }
            } else if( arg1 instanceof ICharType ) {
                // A char divisor divides by its code: int 200 / 'd' (code 100) = 2. A char divisor
                // of code 0 throws ArithmeticException here.
                resultI /= ((ICharType)arg1).getValue().charValue();
                resultD /= ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform division on arg1 from stack: "+arg1 );
            }
            
            if( resultType == INTRESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultI ) );
            } else if( resultType == DOUBLERESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultD ) );
            } else {
                // A char dividend gives a char quotient: 'd' / 3 is the char with code 33.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (char) resultI ) );
            }
        }
        
        @Override
        public String toString() {
            return "divide";
        }
    };
    
    private static final IAtomicClosure modulus = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            IType arg1 = sm.pop();
            
            int resultType = INTRESULT;
            int resultI = 0;
            double resultD = 0.0d;
            
            if( arg0 instanceof INumericType ) {
                if( arg0 instanceof IntType ) {
                    // The dividend is seeded here so the right operand can be applied as the
                    // divisor.
                    resultI += ((INumericType)arg0).getValue().intValue();
                    resultD += ((INumericType)arg0).getValue().intValue();
                } else if( arg0 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    resultD += ((INumericType)arg0).getValue().doubleValue();
                }
            } else if( arg0 instanceof ICharType ) {
                resultType = CHARRESULT;
                resultI += ((ICharType)arg0).getValue().charValue();
                resultD += ((ICharType)arg0).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform modulus on arg0 from stack: "+arg0 );
            }
            
            if( arg1 instanceof INumericType ) {
                if( arg1 instanceof IntType ) {
                    // The remainder takes the sign of the dividend: -7 % 2 = -1 and 7 % -2 = 1. An
                    // int divisor of zero throws ArithmeticException, unless the dividend is a
                    // double, which gives NaN.
                    if( resultType != DOUBLERESULT ) {
                        resultI %= ((INumericType)arg1).getValue().intValue();
                    }
                    // With a double dividend only this line counts: 7.5 % 2 = 1.5, pushed as
                    // double.
                    resultD %= ((INumericType)arg1).getValue().intValue();
                } else if( arg1 instanceof DoubleType ) {
                    resultType = DOUBLERESULT;
                    // A double divisor makes the result double: int 7 % 2.5 = 2.0. A zero double
                    // divisor gives NaN without throwing.
                    resultD %= ((INumericType)arg1).getValue().doubleValue();
                }
            } else if( arg1 instanceof ICharType ) {
                // A char divisor uses its code: int 200 % 'a' (code 97) = 6. A char divisor of
                // code 0 throws ArithmeticException.
                resultI %= ((ICharType)arg1).getValue().charValue();
                resultD %= ((ICharType)arg1).getValue().charValue();
            } else {
                throw new IllegalArgumentException( "Can not perform modulus on arg1 from stack: "+arg1 );
            }
            
            if( resultType == INTRESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultI ) );
            } else if( resultType == DOUBLERESULT ) {
                sm.push( PrimitiveTypeFactory.createPrimitiveType( resultD ) );
            } else {
                // A char dividend gives a char remainder: 'd' % 7 is the char with code 2.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( (char) resultI ) );
            }
        }
        
        @Override
        public String toString() {
            return "modulus";
        }
    };
    
    /**
     * Pops one value and pushes it plus one. Any numeric type other than IntType goes through
     * double, so a double is pushed.
     */
    private static final IAtomicClosure inc = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            
            if( arg0 instanceof INumericType ) {
                if( arg0 instanceof IntType ) {
                    // Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE.
                    sm.push( PrimitiveTypeFactory.createPrimitiveType( ((INumericType)arg0).getValue().intValue()+1 ) );
                } else {
                    // 2.5 becomes 3.5, and a numeric that is not IntType also comes back as a
                    // double.
                    sm.push( PrimitiveTypeFactory.createPrimitiveType( ((INumericType)arg0).getValue().doubleValue()+1.0d ) );
                }
            } else if( arg0 instanceof ICharType ) {
                // charValue()+1 is an int, so the int overload is chosen: incrementing 'a' pushes
                // int 98, not a char as add would produce.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( ((ICharType)arg0).getValue().charValue()+1 ) );
            } else {
                // The value has already been popped when this is thrown.
                throw new IllegalArgumentException( "Unable to perform inc operation on arg: "+arg0 );
            }
        }
        
        @Override
        public String toString() {
            return "inc";
        }
    };
    
    /**
     * Mirror of inc: non-IntType numerics become double, and a char yields an int.
     */
    private static final IAtomicClosure dec = new AbstractAtomicClosure() {
        public void execute(StackMachine sm) {
            IType arg0 = sm.pop();
            
            if( arg0 instanceof INumericType ) {
                if( arg0 instanceof IntType ) {
                    // Integer.MIN_VALUE - 1 wraps to Integer.MAX_VALUE.
                    sm.push( PrimitiveTypeFactory.createPrimitiveType( ((INumericType)arg0).getValue().intValue()-1 ) );
                } else {
                    // 2.5 becomes 1.5; other non-IntType numerics are also pushed as double.
                    sm.push( PrimitiveTypeFactory.createPrimitiveType( ((INumericType)arg0).getValue().doubleValue()-1.0d ) );
                }
            } else if( arg0 instanceof ICharType ) {
                // charValue()-1 is an int, so 'a' pushes int 96, and the char with code 0 pushes
                // int -1.
                sm.push( PrimitiveTypeFactory.createPrimitiveType( ((ICharType)arg0).getValue().charValue()-1 ) );
            } else {
                throw new IllegalArgumentException( "Unable to perform dec operation on arg: "+arg0 );
            }
        }
        
        @Override
        public String toString() {
            return "dec";
        }
    };

    /**
     * Every call returns the same instance, so all callers share one closure per op; the other
     * accessors follow this pattern.
     */
    public static IAtomicClosure add() {
        return add;
    }

    public static IAtomicClosure subtract() {
        return subtract;
    }

    public static IAtomicClosure multiply() {
        return multiply;
    }

    public static IAtomicClosure divide() {
        return divide;
    }

    public static IAtomicClosure modulus() {
        return modulus;
    }

    public static IAtomicClosure inc() {
        return inc;
    }

    public static IAtomicClosure dec() {
        return dec;
    }
}
