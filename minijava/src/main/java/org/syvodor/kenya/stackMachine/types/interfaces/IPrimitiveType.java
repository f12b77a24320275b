/*
 * Groups the primitive value types and adds nothing beyond IType.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IPrimitiveType extends IType {
}
