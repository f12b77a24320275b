/*
 * Subtype of IType that declares no members of its own.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

public interface IGenericType extends IType {
}
