/*
 * Builds the two class values, one for a class as a whole and one for an instance of it; their
 * constructors are package-private, so other packages make them only through here.
 */
package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IClassInstanceType;
import org.syvodor.kenya.stackMachine.types.interfaces.IClassStaticType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;

/**
 * Makes references to classes and to class instances.
 */
public class ClassTypeFactory {

    private ClassTypeFactory() {
    }

    public static IClassStaticType createClassStaticType( IInterpretedClass theClass ) {
        return new ClassStaticType( theClass );
    }

    /**
     * Each call gives a new reference object, yet two of them that wrap the same instance are
     * equal, since ClassInstanceType compares the held instance by identity.
     */
    public static IClassInstanceType createClassInstanceType( IInterpretedClassInstance classInstance ) {
        return new ClassInstanceType( classInstance );
    }
}
