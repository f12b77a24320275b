package kenya.values.util;

import kenya.errors.KenyaInternalError;
import kenya.errors.KenyaPreconditionError;
import kenya.values.IKNumericValue;
import kenya.values.IKValue;
import kenya.values.KBooleanValue;
import kenya.values.KCharValue;
import kenya.values.KDoubleValue;
import kenya.values.KEnumValue;
import kenya.values.KIntValue;
import kenya.values.KNullValue;
import kenya.values.KStringValue;
import kenya.values.KUnknownValue;

/**
 * Contains static helper methods that perform basic calculations with KValues.
 * The precondition must not have a lower confidence than the result value.
 *  (like precondition.lat() >= res.lat() )
 */
public class KValueCalculator 
{
    /**
     * The class holds only static helpers, and no instances are made.
     */
    private KValueCalculator() 
    { 
    }
    
    /**
     * Calculates lhs + rhs for lhs, rhs != null, KUnknownvalues.
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue add(IKValue lhs, IKValue rhs) 
    {
        // Unknown is tested before any type, so an unknown on either side wins even over a string.
        // For example, unknown + "a" is unknown, not a concatenation.
        if(lhs instanceof KUnknownValue) 
        {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) 
        {
            return KUnknownValue.get();
        }
 
        // Strings are tested before numbers, so a string on either side turns the sum into a
        // concatenation of both getString() results, whatever the other operand's type.
        if(lhs instanceof KStringValue)
            return new KStringValue(lhs.getString() + rhs.getString());
        if(rhs instanceof KStringValue)
            return new KStringValue(lhs.getString() + rhs.getString());
        
        // left operand is char value?
        if(lhs instanceof KCharValue) 
        {
            KCharValue ldc = (KCharValue) lhs;
            // then create a char or int value depending on the right operand;
            // uses 16-bit overflows as specified in a char addition
            if(rhs instanceof KCharValue) 
            {
                KCharValue rdc = (KCharValue)rhs;
                int res = ldc.getValue() + rdc.getValue();
                // Both chars lie in 0..0xFFFF, so the sum lies in 0..0x1FFFE and only the upper
                // test can hit. A sum that fits stays a char and a larger one becomes an int with
                // the full value, e.g. 0xFFFF + 1 gives KIntValue(65536), not char 0.
                if(res > 0xFFFF || res < 0x0000) // char overflow
                    return new KIntValue(res);
                else
                    return new KCharValue((char)res);
            }
            if(rhs instanceof KIntValue) 
            {
                KIntValue rdc = (KIntValue)rhs;
                // Mixing a char with an int always gives an int, even when the result would fit in
                // a char. Only char with char can stay a char.
                int res = ldc.getValue() + rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) 
            {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() + rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is int value?
        if(lhs instanceof KIntValue) 
        {
            KIntValue ldc = (KIntValue) lhs;
            // then create a int or double value depending on the right operand
            if(rhs instanceof KCharValue) 
            {
                KCharValue rdc = (KCharValue)rhs;
                int res = ldc.getValue() + rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                // This is Java int addition, so overflow wraps silently, e.g. Integer.MAX_VALUE +
                // 1 gives Integer.MIN_VALUE.
                int res = ldc.getValue() + rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() + rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is double value?        
        if(lhs instanceof KDoubleValue) {
            KDoubleValue ldc = (KDoubleValue) lhs;
            // then create a double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                double res = ldc.getValue() + rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                double res = ldc.getValue() + rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() + rdc.getValue();
                return new KDoubleValue(res);
            }
        }
	// This is reached for pairs with no branch above, such as a boolean with a number or an enum
	// with a non-string.
	throw KenyaPreconditionError.get();
    }

    /**
     * Calculates lhs - rhs for lhs, rhs != null, no StringValue.
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue sub(IKValue lhs, IKValue rhs) {
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
 
        // left operand is char value?
        if(lhs instanceof KCharValue) {
            KCharValue ldc = (KCharValue) lhs;
            // then create a char or int value depending on the right operand;
            // uses 16-bit overflows as specified in a char subtraction
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                int res = ldc.getValue() - rdc.getValue();
                // Here only the lower test can hit. A larger right char gives a negative int, e.g.
                // 97 - 98 gives KIntValue(-1), while 98 - 97 gives char 1.
                if(res > 0xFFFF || res < 0x0000) // char overflow
                    return new KIntValue(res);
                else
                    return new KCharValue((char)res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                int res = ldc.getValue() - rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() - rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is int value?
        if(lhs instanceof KIntValue) {
            KIntValue ldc = (KIntValue) lhs;
            // then create a int or double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                int res = ldc.getValue() - rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                int res = ldc.getValue() - rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() - rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is double value?        
        if(lhs instanceof KDoubleValue) {
            KDoubleValue ldc = (KDoubleValue) lhs;
            // then create a double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                double res = ldc.getValue() - rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                double res = ldc.getValue() - rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() - rdc.getValue();
                return new KDoubleValue(res);
            }
        }
	throw KenyaPreconditionError.get();
    }

    /**
     * Calculates lhs * rhs for lhs, rhs != null,no StringValue.
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue mult(IKValue lhs, IKValue rhs) {
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
 
        // left operand is char value?
        if(lhs instanceof KCharValue) {
            KCharValue ldc = (KCharValue) lhs;
            // then create a char or int value depending on the right operand;
            // uses 16-bit overflows as specified in a char multiplication
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                int res = ldc.getValue() * rdc.getValue();
                // A product above 0xFFFF becomes an int, e.g. 300 * 300 gives KIntValue(90000).
                // Products above Integer.MAX_VALUE wrap in int arithmetic before the test, e.g.
                // 65535 * 65535 gives a negative int.
                if(res > 0xFFFF || res < 0x0000) // char overflow
                    return new KIntValue(res);
                else
                    return new KCharValue((char)res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                int res = ldc.getValue() * rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() * rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is int value?
        if(lhs instanceof KIntValue) {
            KIntValue ldc = (KIntValue) lhs;
            // then create a int or double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                int res = ldc.getValue() * rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                int res = ldc.getValue() * rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() * rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is double value?        
        if(lhs instanceof KDoubleValue) {
            KDoubleValue ldc = (KDoubleValue) lhs;
            // then create a double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                double res = ldc.getValue() * rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                double res = ldc.getValue() * rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() * rdc.getValue();
                return new KDoubleValue(res);
            }
        }
	throw KenyaPreconditionError.get();
    }

    /**
     * Calculates lhs / rhs for lhs, rhs != null, no StringValue.
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue div(IKValue lhs, IKValue rhs) {
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        
        // Zero divisors are caught here, before any typed branch, so the int and char divisions
        // below never meet a zero and never throw ArithmeticException. A double divisor for which
        // equalsZero() reports true likewise gives unknown instead of Infinity or NaN.
        if(rhs instanceof IKNumericValue) {
            if( ((IKNumericValue)rhs).equalsZero() ) 
            {
                return KUnknownValue.get();
            }
        } 
        
        // left operand is char value?
        if(lhs instanceof KCharValue) {
            KCharValue ldc = (KCharValue) lhs;
            // then create a char or int value depending on the right operand;
            // uses 16-bit overflows as specified in a char division
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                // The quotient of two chars never exceeds the dividend and is never negative, so
                // this branch always returns a char. Division truncates, e.g. 100 / 7 gives char
                // 14.
                int res = ldc.getValue() / rdc.getValue();
                if(res > 0xFFFF || res < 0x0000) // char overflow
                    return new KIntValue(res);
                else
                    return new KCharValue((char)res);
            }
            // A char divided by an int gives an int truncated toward zero, e.g. 100 / -3 gives
            // KIntValue(-33).
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                int res = ldc.getValue() / rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() / rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is int value?
        if(lhs instanceof KIntValue) {
            KIntValue ldc = (KIntValue) lhs;
            // then create a int or double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                int res = ldc.getValue() / rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                // Java int division truncates toward zero, e.g. -7 / 2 gives -3. Integer.MIN_VALUE
                // / -1 gives Integer.MIN_VALUE without an exception.
                int res = ldc.getValue() / rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() / rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is double value?        
        if(lhs instanceof KDoubleValue) {
            KDoubleValue ldc = (KDoubleValue) lhs;
            // then create a double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                double res = ldc.getValue() / rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                double res = ldc.getValue() / rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() / rdc.getValue();
                return new KDoubleValue(res);
            }
        }
	throw KenyaPreconditionError.get();
    }

    /**
     * Calculates lhs % rhs for lhs, rhs != null, no StringValue.
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue mod(IKValue lhs, IKValue rhs) {
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        
        // This is the same zero guard as in div. A zero divisor gives an unknown result, so the
        // int and char remainders below never throw ArithmeticException.
        if(rhs instanceof IKNumericValue) {
            if( ((IKNumericValue)rhs).equalsZero() ) {
                return KUnknownValue.get();
            }
        } 
        
        // left operand is char value?
        if(lhs instanceof KCharValue) {
            KCharValue ldc = (KCharValue) lhs;
            // then create a char or int value depending on the right operand;
            // uses 16-bit overflows as specified in a char modulo
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                // The remainder is smaller than the divisor and never negative, so this branch
                // always returns a char, e.g. 100 % 7 gives char 2.
                int res = ldc.getValue() % rdc.getValue();
                if(res > 0xFFFF || res < 0x0000) // char overflow
                    return new KIntValue(res);
                else
                    return new KCharValue((char)res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                int res = ldc.getValue() % rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() % rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is int value?
        if(lhs instanceof KIntValue) {
            KIntValue ldc = (KIntValue) lhs;
            // then create a int or double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                // The sign of an int remainder follows the dividend, e.g. -7 % 3 gives -1.
                int res = ldc.getValue() % rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                int res = ldc.getValue() % rdc.getValue();
                return new KIntValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                double res = ldc.getValue() % rdc.getValue();
                return new KDoubleValue(res);
            }
        }
        
        // left operand is double value?        
        if(lhs instanceof KDoubleValue) {
            KDoubleValue ldc = (KDoubleValue) lhs;
            // then create a double value depending on the right operand
            if(rhs instanceof KCharValue) {
                KCharValue rdc = (KCharValue)rhs;
                double res = ldc.getValue() % rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KIntValue) {
                KIntValue rdc = (KIntValue)rhs;
                double res = ldc.getValue() % rdc.getValue();
                return new KDoubleValue(res);
            }
            if(rhs instanceof KDoubleValue) {
                KDoubleValue rdc = (KDoubleValue)rhs;
                // The Java double remainder also takes the dividend's sign, e.g. 7.5 % 2.0 gives
                // 1.5 and -7.5 % 2.0 gives -1.5.
                double res = ldc.getValue() % rdc.getValue();
                return new KDoubleValue(res);
            }
        }
	throw KenyaPreconditionError.get();
    }

    /**
     * calculates -val for val != null,KUnknownvalue,KBooleanValue
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue unSub(IKValue val) {
        // This returns the given unknown instance itself rather than KUnknownValue.get().
        if(val instanceof KUnknownValue)
            return val;
        if(val instanceof KCharValue) {
            KCharValue kcv = (KCharValue)val;
            // Negating a char always gives an int, since a negative code cannot be a char, e.g.
            // char 65 gives KIntValue(-65).
            return new KIntValue(-kcv.getValue());
        }
        if(val instanceof KIntValue) {
            KIntValue kiv = (KIntValue)val;
            return new KIntValue(-kiv.getValue());
        }
        if(val instanceof KDoubleValue) {
            KDoubleValue kdv = (KDoubleValue)val;
            // Negation also flips the sign of zero, so 0.0 gives -0.0.
            return new KDoubleValue(-kdv.getValue());
        }
 	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates val++ for val != null,KUnknownValue,KBooleanValue
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue plusplus(IKValue val) {
        if(val instanceof KUnknownValue)
            return val;
        if(val instanceof KCharValue) {
            KCharValue kcv = (KCharValue)val;
            int res = kcv.getValue() + 1;
            // Incrementing char 0xFFFF gives KIntValue(65536) rather than char 0. Every smaller
            // char stays a char.
            if(res > 0xFFFF || res < 0x0000) // char overflow
                return new KIntValue(res);
            else
                return new KCharValue((char)res);
        }
        if(val instanceof KIntValue) {
            KIntValue kiv = (KIntValue)val;
            // Int overflow wraps, so incrementing Integer.MAX_VALUE gives Integer.MIN_VALUE.
            return new KIntValue(kiv.getValue() + 1);
        }
        if(val instanceof KDoubleValue) {
            KDoubleValue kdv = (KDoubleValue)val;
            return new KDoubleValue(kdv.getValue() + 1.0);
        }
	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates val-- for val != null,KUnknownValue,KBooleanValue
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue minusminus(IKValue val) {
        if(val instanceof KUnknownValue)
            return val;
        if(val instanceof KCharValue) {
            KCharValue kcv = (KCharValue)val;
            int res = kcv.getValue() - 1;
            // Decrementing char 0 gives KIntValue(-1), and every other char stays a char.
            if(res > 0xFFFF || res < 0x0000) // char overflow
                return new KIntValue(res);
            else
                return new KCharValue((char)res);
        }
        if(val instanceof KIntValue) {
            KIntValue kiv = (KIntValue)val;
            return new KIntValue(kiv.getValue() - 1);
        }
        if(val instanceof KDoubleValue) {
            KDoubleValue kdv = (KDoubleValue)val;
            return new KDoubleValue(kdv.getValue() - 1.0);
        }
	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates not val for val != null,KUnknownvalue,KBooleanvalue
     * @require precondition.lat() >= res.lat()
     */    
    public static IKValue unNeg(IKValue val) {
        if(val instanceof KUnknownValue)
            return val;
        if(val instanceof KBooleanValue) {
            KBooleanValue kbv = (KBooleanValue)val;
            return kbv.getNegation();
        }
	// Unlike most methods here, an unsupported operand raises KenyaInternalError carrying the
	// operand in its message, not KenyaPreconditionError.
	throw new KenyaInternalError(
		"Precondition failed for ! (unary negation) in KValueCalculator: "
		 + val);
    }
    
    /**
     * calculates lhs || rhs for lhs,rhs != null, KBooleanValues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue or(IKValue lhs, IKValue rhs) {
        // Both operands arrive already evaluated and unknown is tested first. So true || unknown
        // gives unknown, even though lhs alone would decide the result.
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(lhs instanceof KBooleanValue
               && rhs instanceof KBooleanValue) {
            KBooleanValue kbl = (KBooleanValue)lhs;
            KBooleanValue kbr = (KBooleanValue)rhs;
            return KBooleanValue.get(kbl.getValue() || kbr.getValue());
        }
	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates lhs ^ rhs for lhs,rhs != null, KBooleanValues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue xor(IKValue lhs, IKValue rhs) {
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(lhs instanceof KBooleanValue
               && rhs instanceof KBooleanValue) {
            KBooleanValue kbl = (KBooleanValue)lhs;
            KBooleanValue kbr = (KBooleanValue)rhs;
            return KBooleanValue.get(kbl.getValue() ^ kbr.getValue());
        }
	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates lhs && rhs for lhs,rhs != null, KBooleanValues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue and(IKValue lhs, IKValue rhs) {
        // As in or, false && unknown gives unknown, since the unknown tests run before the boolean
        // case.
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(lhs instanceof KBooleanValue
               && rhs instanceof KBooleanValue) {
            KBooleanValue kbl = (KBooleanValue)lhs;
            KBooleanValue kbr = (KBooleanValue)rhs;
            return KBooleanValue.get(kbl.getValue() && kbr.getValue());
        }
	// Like unNeg, this failure raises KenyaInternalError naming both operands, while or and xor
	// raise KenyaPreconditionError.
	throw new KenyaInternalError(
		"Precondition failed for binary and in KValueCalculator: "
		 + lhs + " && " + rhs);
    }
    
    
    /**
     * calculates lhs == rhs for lhs,rhs != null, KBooleanValues,
     * IKNumericValues, KEnumValues or KNullValues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue equal(IKValue lhs, IKValue rhs) {
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(lhs instanceof IKNumericValue
                && rhs instanceof IKNumericValue) {
            IKNumericValue lv = (IKNumericValue)lhs;
            IKNumericValue rv = (IKNumericValue)rhs;
            // All numeric kinds compare as doubles, so char 65, int 65 and double 65.0 are all
            // equal. Every int converts to a double exactly.
            return KBooleanValue.get(
                lv.getDoubleValue() == rv.getDoubleValue());
        }
        if(lhs instanceof KEnumValue
        		&& rhs instanceof KEnumValue) {
        	// Enum equality rests on KEnumValue.equals.
        	return KBooleanValue.get(lhs.equals(rhs));
        }
        if(lhs instanceof KBooleanValue
               && rhs instanceof KBooleanValue) {
            KBooleanValue lv = (KBooleanValue)lhs;
            KBooleanValue rv = (KBooleanValue)rhs;
            return KBooleanValue.get(lv.getValue() == rv.getValue());
        }
        // Two null values are equal. Null against any other kind falls through to unknown.
        if(lhs instanceof KNullValue
        		&& rhs instanceof KNullValue) {
    		return KBooleanValue.get(true);
    	}
        
	// Pairs of different or unsupported kinds give unknown here instead of throwing, unlike the
	// arithmetic methods.
	return KUnknownValue.get();
    }
    
    /**
     * calculates lhs != rhs for lhs,rhs != null, KBooleanValues,
     * IKNumericValues or KEnumValues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue unequal(IKValue lhs, IKValue rhs) {
        if(lhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(rhs instanceof KUnknownValue) {
            return KUnknownValue.get();
        }
        if(lhs instanceof IKNumericValue
                && rhs instanceof IKNumericValue) {
            IKNumericValue lv = (IKNumericValue)lhs;
            IKNumericValue rv = (IKNumericValue)rhs;
            return KBooleanValue.get(
                lv.getDoubleValue() != rv.getDoubleValue());
        }
        if(lhs instanceof KBooleanValue
               && rhs instanceof KBooleanValue) {
            KBooleanValue lv = (KBooleanValue)lhs;
            KBooleanValue rv = (KBooleanValue)rhs;
            return KBooleanValue.get(lv.getValue() != rv.getValue());
        }
        // Unlike equal, there is no null case, so two null values reach the final line and give
        // unknown.
        if(lhs instanceof KEnumValue
        		&& rhs instanceof KEnumValue) {
        	return KBooleanValue.get(! lhs.equals(rhs));
        }
	return KUnknownValue.get();
    }
    
    /**
     * calculates lhs < rhs for lhs,rhs != null, IKNumericValues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue less(IKValue lhs, IKValue rhs) {
	if(lhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	if(rhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	// Values are compared as doubles, so a char and an int compare by code. If either value is
	// NaN, all four comparisons give false.
	if(lhs instanceof IKNumericValue
		&& rhs instanceof IKNumericValue) {
	    IKNumericValue lv = (IKNumericValue)lhs;
	    IKNumericValue rv = (IKNumericValue)rhs;
	    return KBooleanValue.get(
		lv.getDoubleValue() < rv.getDoubleValue());
	}
	// Any non-numeric pair, such as two booleans, is rejected here. These comparisons have no
	// unknown fallback.
	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates lhs > rhs for lhs,rhs != null, IKNumericvalues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue greater(IKValue lhs, IKValue rhs) {
	if(lhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	if(rhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	if(lhs instanceof IKNumericValue
		&& rhs instanceof IKNumericValue) {
	    IKNumericValue lv = (IKNumericValue)lhs;
	    IKNumericValue rv = (IKNumericValue)rhs;
	    return KBooleanValue.get(
		lv.getDoubleValue() > rv.getDoubleValue());
	}
	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates lhs <= rhs for lhs,rhs != null, IKNumericvalues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue lessEq(IKValue lhs, IKValue rhs) {
	if(lhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	if(rhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	if(lhs instanceof IKNumericValue
		&& rhs instanceof IKNumericValue) {
	    IKNumericValue lv = (IKNumericValue)lhs;
	    IKNumericValue rv = (IKNumericValue)rhs;
	    return KBooleanValue.get(
		lv.getDoubleValue() <= rv.getDoubleValue());
	}
	throw KenyaPreconditionError.get();
    }
    
    /**
     * calculates lhs >= rhs for lhs,rhs != null, IKNumericvalues
     * @require precondition.lat() >= res.lat()
     */
    public static IKValue greaterEq(IKValue lhs, IKValue rhs) {
	if(lhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	if(rhs instanceof KUnknownValue) {
	    return KUnknownValue.get();
	}
	if(lhs instanceof IKNumericValue
		&& rhs instanceof IKNumericValue) {
	    IKNumericValue lv = (IKNumericValue)lhs;
	    IKNumericValue rv = (IKNumericValue)rhs;
	    return KBooleanValue.get(
		lv.getDoubleValue() >= rv.getDoubleValue());
	}
	throw KenyaPreconditionError.get();
    }
    

}
