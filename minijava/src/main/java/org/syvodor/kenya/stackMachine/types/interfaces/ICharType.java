/*
 * Primitive value type wrapping a Character, read and replaced through its accessors.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface ICharType extends IPrimitiveType {
    public void setValue(Character Char);
    public Character getValue();
}
