package org.syvodor.kenya.stackMachine.scope;

import java.util.Map;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * IMethodScope interface.
 * 
 */
public interface IMethodScope {
	/**
	 * Gets the previous scope.
	 * @return A IMethodScope.
	 */
	public IMethodScope getPreviousScope();
	/**
	 * Sets the previous scope.
	 * @param previousScope The previous method scope.
	 */
	public void setPreviousScope(final IMethodScope previousScope);
	/**
	 * Switches to a new scope and sets the parameter of the new scope to be the current scope.
	 * @param newScope
	 *            The new scope to switch to.
	 * @param sm The StackMachine instance to change scope.
	 */
	public void switchToNewScope(final IMethodScope newScope, final StackMachine sm);
	/**
	 * Switchs to the previous scope by having an instance of StackMachine set the current MethodScope to be the
	 * previous scope. This current scopes data structures are then torn down so that GC can reclaim their resources.
	 * @param sm The StackMachine instance. 
	 */
	public void switchToPreviousScope(final StackMachine sm);
	/**
	 * Fetch a variable from the current scope.
	 * @param name
	 *            The name of the variable to look for.
	 * @return The value of the requested variable.
	 */
	public IType fetchVariable(final String name);
	/**
	 * Fetch a variable from the class scope.
	 * @param targetClass
	 *            The class to scan for a variable.
	 * @param name
	 *            The name of the variable to fetch.
	 * @return The value of the named variable.
	 */
	public IType fetchVariable(final IInterpretedClass targetClass, final String name);
	/**
	 * Fetch a variable from the class instance scope.
	 * @param targetClassInstance
	 *            The class instance to scan for a variable.
	 * @param name
	 *            The name of the variable to fetch.
	 * @return The value of a named variable.
	 */
	public IType fetchVariable(final IInterpretedClassInstance targetClassInstance, final String name);
	/**
	 * Store a new variable in the current method scope.
	 * @param name
	 *            The name of the variable to store.
	 * @param value
	 *            The value of the variable to be stored.
	 * @param mutable
	 *            Is this a mutable variable.
	 */
	public void storeNewVariable(final String name, final IType value, final boolean mutable);
	/**
	 * Create a new set of variable referencing maps for use with scope within scope. Quite litterally used to create a 
	 * set of variables for a new closed scope nested within the current existing scope.
	 */
	public void startNewVariableClosure();
	/**
	 * Remove closure sensitive variable referencing maps from the top of the stack.
	 */
	public void endNewVariableClosure();
	/**
	 * Update a variable in the method scope.
	 * @param name
	 *            The variable name to update.
	 * @param value
	 *            The new value of the variable.
	 */
	public void updateVariable(final String name, final IType value);
	/**
	 * Update a variable in the classes static scope.
	 * @param targetClass
	 *            The class scope to look for an existing variable in.
	 * @param name
	 *            The name of the variable to update.
	 * @param value
	 *            The new vale of the variable.
	 */
	public void updateVariable(final IInterpretedClass targetClass, final String name, final IType value);
	/**
	 * Update a variable in the class instance scope.
	 * @param targetClassInstance
	 *            The class instance scope to look for an existing variable in.
	 * @param name
	 *            The name of the variable to update.
	 * @param value
	 *            The new value of the variable.
	 */
	public void updateVariable(final IInterpretedClassInstance targetClassInstance, final String name,
			final IType value);
	/**
	 * Declare a new class scoped immutable variable.
	 * @param targetClass  The interpreted class to put the variable in.
	 * @param name The name of the variable.
	 * @param value The value of the variable.
	 */
	public void declareImmutableVariable(final IInterpretedClass targetClass, final String name, final IType value);
	/**
	 * Declare a new immutable class instance variable.
	 * @param targetClassInstance The class instance to add the variable to.
	 * @param name The name of the variable.
	 * @param value The value of the variable.
	 */
	public void declareImmutableVariable(final IInterpretedClassInstance targetClassInstance, final String name,
			final IType value);
	/**
	 * Set the current scoped methods details.
	 * @param method
	 *            The IInterpretedMethod to set current scope to.
	 */
	public void setMethod(final IInterpretedMethod method);
	/**
	 * Get the current IInterpretedMethod.
	 * @return The currently scoped method.
	 */
	public IInterpretedMethod getCurrentMethod();
	/**
	 * Set the current class instance this scope relates too.
	 * @param classInstance
	 *            The new class to set this scope to.
	 */
	public void setClassInstance(final IInterpretedClassInstance classInstance);
	/**
	 * Get the currently scope class instance.
	 * @return The currently scoped class instance of this method scope.
	 */
	public IInterpretedClassInstance getCurrentClassInstance();
	/**
	 * Is this scope a static scope or not.
	 * @return True if this scope is a static scope, false otherwise.
	 */
	public boolean isStatic();
	/**
	 * Sets the current scope to be a static scoped interpreted class.
	 * @param targetClass
	 *            The class to set the current scope to.
	 */
	public void setClass(final IInterpretedClass targetClass);
	/**
	 * Get the currently static scoped interpreted class of this method scope.
	 * @return The currently scoped class.
	 */
	public IInterpretedClass getCurrentClass();
	/**
	 * Return the assigned method variables.
	 * @return The Map containing current scope assigned method variables.
	 */
	public Map getLocalMutableVariables();
	/**
	 * Return the local scoped immutably declared method variables.
	 * @return The Map containing local scoped immutably declared variables.
	 */
	public Map getLocalImmutableVariables();
}
