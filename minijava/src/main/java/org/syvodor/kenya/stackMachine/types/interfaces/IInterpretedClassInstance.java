/*
 * Exposes an interpreted object's class, lookup of its methods by name, and its mutable and
 * immutable field maps.
 */
package org.syvodor.kenya.stackMachine.types.interfaces;

import java.util.Map;

public interface IInterpretedClassInstance {
    public IInterpretedClass getInterpretedClass();
    public IInterpretedMethod getMethod(String methodName);
    public Map getMutableInstanceVariables();
    public Map getImmutableInstanceVariables();
}
