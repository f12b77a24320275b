package org.syvodor.kenya.stackMachine;

import java.util.Map;
import java.util.TreeMap;

import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * A class for the stack machine: its static variables and methods, and the instance variables and
 * methods that its instances get.
 */
public class InterpretedClass implements IInterpretedClass {
	private String name;
	private final Map mutableStaticVariables = new TreeMap();
	private final Map immutableStaticVariables = new TreeMap();
	/**
	 * The initial values that each new instance copies.
	 */
	private final Map mutableInstanceVariables = new TreeMap();
	/**
	 * Shared by all instances.
	 */
	private final Map immutableInstanceVariables = new TreeMap();
	private final Map methods = new TreeMap();

	/**
	 * Creates an empty class.
	 * @param name The name of the class.
	 */
	public InterpretedClass(final String name) {
		this.name = name;
	}

	public void addMutableStaticVariable(final String variableName, final IType variable) {
		mutableStaticVariables.put(variableName, variable);
	}

	public void addImmutableStaticVariable(final String variableName, final IType variable) {
		immutableStaticVariables.put(variableName, variable);
	}

	public Map getMutableStaticVariables() {
		return mutableStaticVariables;
	}

	public Map getImmutableStaticVariables() {
		return immutableStaticVariables;
	}

	public void addMutableInstanceVariable(final String variableName, final IType variable) {
		mutableInstanceVariables.put(variableName, variable);
	}

	public void addImmutableInstanceVariable(final String variableName, final IType variable) {
		immutableInstanceVariables.put(variableName, variable);
	}

	public void addStaticMethod(final IInterpretedMethod staticMethod) {
		methods.put(staticMethod.getName(), staticMethod);
	}

	public void addInstanceMethod(final IInterpretedMethod instanceMethod) {
		methods.put(instanceMethod.getName(), instanceMethod);
	}

	public IInterpretedMethod getMethod(final String methodName) {
		return (IInterpretedMethod) methods.get(methodName);
	}

	/**
	 * Each instance starts with its own copy of the mutable instance variables.
	 */
	public IInterpretedClassInstance createInstance() {
		return new InterpretedClassInstance(this, new TreeMap(mutableInstanceVariables), immutableInstanceVariables);
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
