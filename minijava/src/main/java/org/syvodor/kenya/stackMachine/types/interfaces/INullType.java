package org.syvodor.kenya.stackMachine.types.interfaces;

/** Represents the null value. Only one instance of the null value can exist.
 *
 * Could also be inherited from the IPrimitive type. Currently inherited 
 * from the IType interface only.
 */
public interface INullType extends IType {
}
