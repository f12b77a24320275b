package org.syvodor.kenya.stackMachine.ops;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.ArrayTypeFactory;
import org.syvodor.kenya.stackMachine.types.PrimitiveTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IArrayType;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.INumericType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * Array ops, shared single instances. The index is always on top of the array it applies to.
 */
public class ArrayOpsFactory {

    private ArrayOpsFactory() {
    }

    /**
     * Stack, bottom to top: the array, the index. Pushes the element.
     */
    private static final IAtomicClosure get = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            int index = ( (INumericType) sm.pop() ).getValue().intValue();
            IArrayType array = (IArrayType) sm.pop();
            sm.push( array.get( index ) );
        }

        public String toString() {
            return "arrayGet";
        }
    };

    /**
     * Stack, bottom to top: the new value, the array, the index. Pushes nothing.
     */
    private static final IAtomicClosure set = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            int index = ( (INumericType) sm.pop() ).getValue().intValue();
            IArrayType array = (IArrayType) sm.pop();
            array.set( index, sm.pop() );
        }

        public String toString() {
            return "arraySet";
        }
    };

    /**
     * Pops the array and pushes its length as an int.
     */
    private static final IAtomicClosure getLength = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            sm.push( PrimitiveTypeFactory.createPrimitiveType( ( (IArrayType) sm.pop() ).getLength() ) );
        }

        public String toString() {
            return "arrayLength";
        }
    };

    /**
     * Stack, bottom to top: the elements in order, then their count. Pushes the array: 4, 5, 6, 3
     * gives [4, 5, 6].
     */
    private static final IAtomicClosure buildArrayWithValues = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            IType[] elements = new IType[ ( (INumericType) sm.pop() ).getValue().intValue() ];
            for ( int idx = elements.length - 1; idx >= 0; idx-- ) {
                elements[ idx ] = sm.pop();
            }
            sm.push( ArrayTypeFactory.createArrayType( elements ) );
        }

        public String toString() {
            return "buildArrayWithValues";
        }
    };

    /**
     * Stack, bottom to top: one size per dimension, outermost first, then the number of sizes,
     * then the value every innermost element starts with. 2, 3, 2, 0 gives a 2 by 3 array of 0.
     */
    private static final IAtomicClosure buildMultidimensionalArray = new AbstractAtomicClosure() {

        public void execute( StackMachine sm ) {
            IType initial = sm.pop();
            int[] sizes = new int[ ( (INumericType) sm.pop() ).getValue().intValue() ];
            for ( int idx = sizes.length - 1; idx >= 0; idx-- ) {
                sizes[ idx ] = ( (INumericType) sm.pop() ).getValue().intValue();
            }
            sm.push( build( sizes, 0, initial ) );
        }

        private IType build( int[] sizes, int dimension, IType initial ) {
            IType[] elements = new IType[ sizes[ dimension ] ];
            for ( int idx = 0; idx < elements.length; idx++ ) {
                elements[ idx ] = dimension + 1 == sizes.length ? initial : build( sizes, dimension + 1, initial );
            }
            return ArrayTypeFactory.createArrayType( elements );
        }

        public String toString() {
            return "buildMultidimensionalArray";
        }
    };

    public static IAtomicClosure get() {
        return get;
    }

    public static IAtomicClosure set() {
        return set;
    }

    public static IAtomicClosure getLength() {
        return getLength;
    }

    public static IAtomicClosure buildArrayWithValues() {
        return buildArrayWithValues;
    }

    public static IAtomicClosure buildMultidimensionalArray() {
        return buildMultidimensionalArray;
    }
}
