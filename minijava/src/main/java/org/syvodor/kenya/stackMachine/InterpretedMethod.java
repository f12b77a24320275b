package org.syvodor.kenya.stackMachine;

import java.util.Map;
import java.util.TreeMap;

import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * A method of an interpreted class: its name, whether it is static and returns a value, and the
 * closure that is its body.
 */
public class InterpretedMethod implements IInterpretedMethod {
	private String name;
	private final IInterpretedClass interpretedClass;
	private boolean isStatic;
	private boolean returnType;
	private IAtomicClosure methodBody = null;
	private final Map mutableMethodVariables = new TreeMap();
	private final Map immutableMethodVariables = new TreeMap();

	/**
	 * Creates a method with no body.
	 * @param name The name of the method.
	 * @param interpretedClass The class the method belongs to.
	 * @param isStatic Is the method static.
	 * @param hasReturnType Does the method return a value.
	 */
	public InterpretedMethod(final String name, final IInterpretedClass interpretedClass, final boolean isStatic,
			final boolean hasReturnType) {
		this.name = name;
		this.interpretedClass = interpretedClass;
		this.isStatic = isStatic;
		this.returnType = hasReturnType;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setReturnType(final boolean type) {
		returnType = type;
	}

	public boolean hasReturnType() {
		return returnType;
	}

	public void setMethodBody(final IAtomicClosure methodBody) {
		this.methodBody = methodBody;
	}

	public IAtomicClosure getMethodBody() {
		return methodBody;
	}

	/**
	 * Runs the body in the machine's current closure scope. The machine sets up the method scope
	 * and the stack frame around it.
	 */
	public void invoke(final StackMachine theMachine) {
		ClosureMiscHelper.executeClosureInScope(theMachine.getClosureScope(), methodBody, theMachine);
	}

	public void addMutableMethodVariable(final String variableName, final IType variable) {
		mutableMethodVariables.put(variableName, variable);
	}

	public void addImmutableMethodVariable(final String variableName, final IType variable) {
		immutableMethodVariables.put(variableName, variable);
	}

	public Map getMutableMethodVariables() {
		return mutableMethodVariables;
	}

	public Map getImmutableMethodVariables() {
		return immutableMethodVariables;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(final boolean isStatic) {
		this.isStatic = isStatic;
	}

	public IInterpretedClass getInterpretedClass() {
		return interpretedClass;
	}

	public String toString() {
		return interpretedClass.getName() + "." + name;
	}
}
