package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.INullType;

/**
 * The null value. NULL is its only instance, so it equals only itself.
 */
public final class NullType extends AbstractType implements INullType {

    public static final NullType NULL = new NullType();

    private NullType() {
    }

    public boolean valueSet() {
        return false;
    }

    public String valueToString() {
        return "null";
    }
}
