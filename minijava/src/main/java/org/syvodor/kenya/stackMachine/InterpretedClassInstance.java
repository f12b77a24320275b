/*
 * Holds one object of an interpreted class: a link to its class, which answers method lookups, and
 * two maps of instance variables, one for fields that may change and one for those that may not.
 */
package org.syvodor.kenya.stackMachine;

import java.util.Map;

import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;

/**
 * An instance of an InterpretedClass, made by its createInstance.
 */
public class InterpretedClassInstance implements IInterpretedClassInstance {
	private final IInterpretedClass interpretedClass;
	/**
	 * Both maps are the ones given to the constructor, and the getters return them as they are, so
	 * a change made through a getter changes this instance.
	 */
	private final Map mutableInstanceVariables;
	private final Map immutableInstanceVariables;

	InterpretedClassInstance(final IInterpretedClass interpretedClass, final Map mutableInstanceVariables,
			final Map immutableInstanceVariables) {
		this.interpretedClass = interpretedClass;
		this.mutableInstanceVariables = mutableInstanceVariables;
		this.immutableInstanceVariables = immutableInstanceVariables;
	}

	public IInterpretedClass getInterpretedClass() {
		return interpretedClass;
	}

	/**
	 * Methods belong to the class, so the lookup is passed on to it.
	 */
	public IInterpretedMethod getMethod(final String methodName) {
		return interpretedClass.getMethod(methodName);
	}

	public Map getMutableInstanceVariables() {
		return mutableInstanceVariables;
	}

	public Map getImmutableInstanceVariables() {
		return immutableInstanceVariables;
	}
}
