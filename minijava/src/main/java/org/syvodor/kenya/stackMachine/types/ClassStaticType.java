/*
 * Wraps an interpreted class as a value that stands for the class itself; its name comes from the
 * class, and it prints as the word class followed by that name.
 */
package org.syvodor.kenya.stackMachine.types;

import org.syvodor.kenya.stackMachine.types.interfaces.IClassStaticType;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;

/**
 * A reference to a class itself, the target of static fetches, stores and invocations.
 */
public class ClassStaticType extends AbstractType implements IClassStaticType {

    private IInterpretedClass value;

    ClassStaticType( IInterpretedClass value ) {
        this.value = value;
    }

    public void setValue( IInterpretedClass theClass ) {
        value = theClass;
    }

    public IInterpretedClass getValue() {
        return value;
    }

    public String getValueClassName() {
        return value.getName();
    }

    /**
     * A class named Point prints as class Point; no equals is defined here, so two references to
     * one class are equal only if they are the same object.
     */
    public String valueToString() {
        return "class " + value.getName();
    }
}
