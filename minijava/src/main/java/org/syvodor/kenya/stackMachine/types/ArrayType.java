package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IArrayType;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * An array value. Arrays compare by identity, so two arrays with the same elements differ.
 */
public class ArrayType extends AbstractType implements IArrayType {

    private IType[] value;

    ArrayType( IType[] value ) {
        this.value = value;
    }

    public void setValue( IType[] value ) {
        this.value = value;
    }

    public IType[] getValue() {
        return value;
    }

    public int getLength() {
        return value.length;
    }

    public IType get( int i ) {
        return value[ i ];
    }

    public void set( int i, IType object ) {
        value[ i ] = object;
    }

    /**
     * The elements in order, as in [1, 2, 3].
     */
    public String valueToString() {
        StringBuffer sb = new StringBuffer( "[" );
        for ( int idx = 0; idx < value.length; idx++ ) {
            sb.append( idx == 0 ? "" : ", " ).append( value[ idx ].valueToString() );
        }
        return sb.append( "]" ).toString();
    }
}
