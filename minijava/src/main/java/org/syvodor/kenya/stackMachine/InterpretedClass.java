package org.syvodor.kenya.stackMachine;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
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
	 * The closures that push the initial values that each new instance computes anew, in the
	 * order of their declarations.
	 */
	private final Map instanceVariableInitialisers = new LinkedHashMap();
	/**
	 * The machine that runs those closures.
	 */
	private StackMachine stackMachine = null;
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

	/**
	 * Adds a mutable instance variable whose initial value each new instance computes for itself,
	 * as a Java field initialiser does, so that no two instances share an array or an instance.
	 * @param variableName The name of the variable.
	 * @param initialiser A closure that pushes the initial value.
	 */
	public void addInstanceVariableInitialiser(final String variableName, final IAtomicClosure initialiser) {
		instanceVariableInitialisers.put(variableName, initialiser);
	}

	/**
	 * Sets the machine that runs the instance variables' initialisers.
	 * @param stackMachine The machine that runs the program.
	 */
	public void setStackMachine(final StackMachine stackMachine) {
		this.stackMachine = stackMachine;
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
	 * Each instance starts with its own copy of the mutable instance variables, and with the values
	 * that their initialisers compute for it.
	 */
	public IInterpretedClassInstance createInstance() {
		final Map variables = new TreeMap(mutableInstanceVariables);
		final Iterator it = instanceVariableInitialisers.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry entry = (Map.Entry) it.next();
			((IAtomicClosure) entry.getValue()).execute(stackMachine);
			variables.put(entry.getKey(), stackMachine.pop());
		}
		return new InterpretedClassInstance(this, variables, immutableInstanceVariables);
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
