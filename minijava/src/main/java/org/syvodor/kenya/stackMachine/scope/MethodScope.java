package org.syvodor.kenya.stackMachine.scope;

import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClassInstance;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedMethod;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * An instance of a Method scope.
 * 
 */
public class MethodScope implements IMethodScope {
	/**
	 * The previous scope of this scope.
	 */
	private IMethodScope previousScope = null;
	/**
	 * The method this scope belongs to.
	 */
	private IInterpretedMethod method = null;
	/**
	 * The stack of mutable variable scopes.
	 */
	private final Stack localMutableVariableStack = new Stack();
	/**
	 * The stack of immutable variable declaration scopes.
	 */
	private final Stack localImmutableVariableStack = new Stack();
	/**
	 * The current scopes mutable variables.
	 */
	private volatile Map localMutableVariables = new TreeMap();
	/**
	 * The current scoped declared immutable variables.
	 */
	private volatile Map localImmutableVariables = new TreeMap();
	/**
	 * The instance represented by this scope.
	 */
	private IInterpretedClassInstance myClassInstance = null;

	/**
	 * Default Constructor.
	 */
	public MethodScope() {
		super();
	}

	/**
	 * A Constructor used to construct a static method scope.
	 * @param targetMethod
	 *            The IInterupretedMethod, this must be a static method.
	 * @param targetClass
	 *            The IInterepretedClass, this must be a static class scope.
	 */
	public MethodScope(final IInterpretedMethod targetMethod, final IInterpretedClass targetClass) {
		super();
		// The method must be static and belong to exactly this class, compared with equals; no
		// instance is kept for a static scope.
		if (targetMethod.isStatic() && targetMethod.getInterpretedClass().equals(targetClass)) {
			method = targetMethod;
			myClassInstance = null;
		} else {
			throw new RuntimeException("Attempt made to create scope with non static method and static class: " + targetMethod + ", "
					+ targetClass);
		}
	}

	/**
	 * Constructor used for method scopes invoked on a class instance.
	 * @param localMethod
	 *            The localMethod referenced in the method invocation instruction.
	 * @param classInstance
	 *            The object instance the method was invoked on; ignored if the method is static.
	 */
	public MethodScope(final IInterpretedMethod localMethod, final IInterpretedClassInstance classInstance) {
		super();
		method = localMethod;
		// A static method never keeps an instance, even when one is passed.
		if (method.isStatic()) {
			myClassInstance = null;
		} else {
			myClassInstance = classInstance;
		}
	}

	/**
	 * Get the previous methodScope stored.
	 * @return A IMethodScope representing the previous scope
	 */
	public synchronized IMethodScope getPreviousScope() {
		return previousScope;
	}

	/**
	 * Set the previous scope for this this scope.
	 * @param previousScope
	 *            The scope to set as the previous.
	 */
	public synchronized void setPreviousScope(final IMethodScope previousScope) {
		this.previousScope = previousScope;
	}

	/**
	 * Set the current scoped method.
	 * @param method
	 *            The current method to set the scope to.
	 */
	public synchronized void setMethod(final IInterpretedMethod method) {
		// The method can be set only once, through here or a constructor, until
		// switchToPreviousScope resets it.
		if (this.method == null) {
			this.method = method;
		} else {
			throw new RuntimeException("Attempt made to set scope method to '" + method + "' when scope method already set to '"
					+ this.method + "'");
		}
	}

	/**
	 * Get the currently scoped method.
	 * @return The IInterpretedMethod scoped to the current scope.
	 */
	public synchronized IInterpretedMethod getCurrentMethod() {
		return method;
	}

	/**
	 * Store a new variable in the current scope.
	 * @param name
	 *            The name of the variable to add.
	 * @param value
	 *            The value of the variable to add.
	 * @param mutable
	 *            Is this a mutable variable.
	 */
	public synchronized void storeNewVariable(final String name, final IType value, final boolean mutable) {
		if (mutable) {
			localMutableVariables.put(name, value);
		} else {
			localImmutableVariables.put(name, value);
		}
	}

	/**
	 * Update an existing variable in the current scope.
	 * @param name
	 *            The name of the variable to update.
	 * @param value
	 *            The new value of the variable.
	 */
	public synchronized void updateVariable(final String name, final IType value) {
		// Search order is innermost closure first: current local mutable map, then enclosing
		// closure maps from the top of the stack down, then method variables, instance variables
		// (non-static methods only) and finally class statics. Immutable locals are never
		// searched, so updating a name held only there throws.
		Map found = null;

		if (localMutableVariables.containsKey(name)) {
			localMutableVariables.put(name, value);
			return;
		}
		
		// The stack is walked from its last pushed map, so the nearest enclosing closure that
		// holds the name gets the update.
		for (int idx = localMutableVariableStack.size() - 1;idx >= 0; idx--) {
		    Map variableMap = (Map)localMutableVariableStack.get(idx);
			
			if (variableMap.containsKey(name)) {
				variableMap.put(name, value);
				return;
			}
		}

		if (method.getMutableMethodVariables().containsKey(name)) {
			found = method.getMutableMethodVariables();
		} else if (!method.isStatic()) {
			// Instance variables are checked before class statics, so an instance variable shadows
			// a static of the same name.
			if (myClassInstance.getMutableInstanceVariables().containsKey(name)) {
				found = myClassInstance.getMutableInstanceVariables();
			}
		}
		if (found == null) {
			if (method.getInterpretedClass().getMutableStaticVariables().containsKey(name)) {
				found = method.getInterpretedClass().getMutableStaticVariables();
			}
		}
		if (found == null) {
			// noSuchVariable always throws, so the put below never runs with a null map.
			noSuchVariable(name);
		}
		found.put(name, value);
	}

	/**
	 * Update a static class scoped variable.
	 * @param targetClass
	 *            The class whose scope should be updated.
	 * @param name
	 *            The name of the static variable to update.
	 * @param value
	 *            The new value of the static variable.
	 */
	public synchronized void updateVariable(final IInterpretedClass targetClass, final String name, final IType value) {
		if (targetClass.getMutableStaticVariables().containsKey(name)) {
			targetClass.getMutableStaticVariables().put(name, value);
		} else {
			noSuchVariable(targetClass, name);
		}
	}

	/**
	 * Update a class instance scoped variable.
	 * @param targetClassInstance
	 *            The class instance to be updated.
	 * @param name
	 *            The name of the variable to be updated
	 * @param value
	 *            The value of the variable to be updated.
	 */
	public synchronized void updateVariable(final IInterpretedClassInstance targetClassInstance, final String name, final IType value) {
		if (targetClassInstance.getMutableInstanceVariables().containsKey(name)) {
			targetClassInstance.getMutableInstanceVariables().put(name, value);
		} else {
			// Names not found on the instance fall back to the static variables of its class,
			// which throws if they are missing there too.
			updateVariable(targetClassInstance.getInterpretedClass(), name, value);
		}
	}

	/**
	 * Get the value of a variable in the current scope.
	 * @param name
	 *            The name of the variable to get.
	 * @return The value of the variable searched for.
	 */
	public synchronized IType fetchVariable(final String name) {
		// Mutable locals at every closure level are checked before any immutable local, so a
		// mutable name in an outer closure hides an immutable one of the same name in the current
		// closure.
		if (localMutableVariables.containsKey(name)) {
			return (IType) localMutableVariables.get(name);
		}
		
		for (int idx = localMutableVariableStack.size() - 1;idx >= 0; idx--) {
		    Map variableMap = (Map)localMutableVariableStack.get(idx);
			
			if (variableMap.containsKey(name)) {
				return (IType) variableMap.get(name);
			}
		}

		if (localImmutableVariables.containsKey(name)) {
			return (IType) localImmutableVariables.get(name);
		}
		
		for (int idx = localImmutableVariableStack.size() - 1;idx >= 0; idx--) {
		    Map variableMap = (Map)localImmutableVariableStack.get(idx);
			
			if (variableMap.containsKey(name)) {
				return (IType) variableMap.get(name);
			}
		}

		// Method variables are not consulted here; after the locals, lookup goes straight to class
		// statics or to the instance and then its class.
		if (method.isStatic()) {
			// fetch static variable from current class
			return fetchVariable(method.getInterpretedClass(), name);
		} else {
			// check for instance variables first.
			return fetchVariable(myClassInstance, name);
		}
	}

	/**
	 * Fetch a static class scoped interpreted class instance's variable.
	 * @param targetClass
	 *            The class the static variable should be drawn from.
	 * @param name
	 *            The name of the static variable to fetch.
	 * @return The value of the static variable.
	 */
	public synchronized IType fetchVariable(final IInterpretedClass targetClass, final String name) {
		if (targetClass.getMutableStaticVariables().containsKey(name)) {
			return (IType) targetClass.getMutableStaticVariables().get(name);
		} else if (targetClass.getImmutableStaticVariables().containsKey(name)) {
			return (IType) targetClass.getImmutableStaticVariables().get(name);
		}
		
		// noSuchVariable always throws; the return only meets Java's rule that every path returns
		// a value.
		noSuchVariable(targetClass, name);
		return null;
	}

	/**
	 * Retrieves a class instance variable.
	 * @param targetClassInstance
	 *            The class instance the variable should be drawn from.
	 * @param name
	 *            The name of the variable to fetch.
	 * @return The value of the instance variable being searched for.
	 */
	public synchronized IType fetchVariable(final IInterpretedClassInstance targetClassInstance, final String name) {
		if (targetClassInstance.getMutableInstanceVariables().containsKey(name)) {
			return (IType) targetClassInstance.getMutableInstanceVariables().get(name);
		} else if (targetClassInstance.getImmutableInstanceVariables().containsKey(name)) {
			return (IType) targetClassInstance.getImmutableInstanceVariables().get(name);
		} else {
			// Instance lookup falls back to the class's static variables and throws if the name is
			// not there either.
			return fetchVariable(targetClassInstance.getInterpretedClass(), name);
		}
	}

	/**
	 * Throws an exception reporting a variable missing from the current method.
	 * @param name The name of the missing variable.
	 */
	private void noSuchVariable(final String name) {
		throw new RuntimeException("Unable to find variable '" + name + "' in method " + method);
	}

	/**
	 * Throws an exception reporting a variable missing from a class.
	 * @param targetClass The class that was searched.
	 * @param name The name of the missing variable.
	 */
	private void noSuchVariable(final IInterpretedClass targetClass, final String name) {
		throw new RuntimeException("Unable to find variable '" + name + "' in class " + targetClass);
	}

	/**
	 * Set the scoped class instance.
	 * @param classInstance
	 *            The new class instance the method scope is scoping.
	 */
	public synchronized void setClassInstance(final IInterpretedClassInstance classInstance) {
		// For a static method the instance is ignored and myClassInstance keeps its value.
		if (!method.isStatic()){
			myClassInstance = classInstance;
		} 
	}

	/**
	 * Get the currently scoped class instance.
	 * @return A IInterpretedClassInstance representing the currently scoped class instance.
	 */
	public synchronized IInterpretedClassInstance getCurrentClassInstance() {
		return myClassInstance;
	}

	/**
	 * Is the currently scoped method static?
	 * @return Is the currently scoped method a static method; true if no method is set.
	 */
	public synchronized boolean isStatic() {
		// A scope with no method reports itself as static.
		if (method == null) return true; // no method set
		return method.isStatic();
	}

	/**
	 * Set the scoped class of a static method. This method throws an exception if the currently scoped method is not
	 * static.
	 * @param newClass
	 *            The class to set the scope to.
	 */
	public synchronized void setClass(final IInterpretedClass newClass) {
		// The given class is used only in the error message; the current class always comes from
		// the method.
		if (method.isStatic()) {
			myClassInstance = null;
		} else {
			throw new RuntimeException("Attempt made to set scope to static class context '" + newClass
					+ "' but method is not static.");
		}
	}

	/**
	 * Get the currently scoped class.
	 * @return The currently scoped class of the currently scoped method.
	 */
	public synchronized IInterpretedClass getCurrentClass() {
		// no method set
		if (method == null)
			return null;
		return method.getInterpretedClass();
	}

	/**
	 * Switches to a new scope and sets the parameter of the new scope to be the current scope.
	 * @param newScope
	 *            The new scope.
	 * @param sm The StackMachine instance.
	 */
	public synchronized void switchToNewScope(final IMethodScope newScope, final StackMachine sm) {
		// The machine's current scope, not this one, becomes the new scope's previous, so this
		// must run before setMethodScope replaces it.
		newScope.setPreviousScope(sm.getMethodScope());
		sm.setMethodScope( newScope);
	}
	
	/**
	 * Switches to the previous scope.
	 * @param sm The StackMachine instance used to process the state change.
	 */
	public synchronized void switchToPreviousScope(final StackMachine sm) {
		if (sm.getMethodScope() == null)
			throw new RuntimeException("Unable to switch to non-existant previous scope.");
		// The machine is pointed at the previous scope before previousScope is cleared; the other
		// way round would hand it null. This scope's own previous is used, whatever scope the
		// machine held.
		sm.setMethodScope(getPreviousScope());
		// With method reset to null, isStatic returns true, getCurrentClass returns null and
		// setMethod may be called again.
		method = null;
		previousScope = null;
		myClassInstance = null;
		localMutableVariables.clear();
		localImmutableVariables.clear();
		localMutableVariableStack.clear();
		localImmutableVariableStack.clear();
	}

	/**
	 * Declare a new immutable static scoped variable.
	 * @param targetClass
	 *            The class to register the new immutable static variable to.
	 * @param name
	 *            The name of the variable to add.
	 * @param value
	 *            The value of the variable to add.
	 */
	public synchronized void declareImmutableVariable(final IInterpretedClass targetClass, final String name, final IType value) {
		// A name already present as a mutable or immutable static cannot be redeclared; duplicates
		// throw.
		if (targetClass.getImmutableStaticVariables().containsKey(name) || targetClass.getMutableStaticVariables().containsKey(name)) {
			throw new RuntimeException("Unable to declare immutable variable " + name + " in class " + targetClass
					+ " as variable already exists.");
		}
		targetClass.addImmutableStaticVariable(name, value);
	}

	/**
	 * Declare a new immutable instance variable on the class of the given instance.
	 * @param targetClassInstance
	 *            The class instance to add the variable to.
	 * @param name
	 *            The name of the variable to add.
	 * @param value
	 *            The value of the variable to add.
	 */
	public synchronized void declareImmutableVariable(final IInterpretedClassInstance targetClassInstance, final String name,
			final IType value) {
		// The name must be unused in the instance's maps and in its class's static maps.
		if (targetClassInstance.getImmutableInstanceVariables().containsKey(name)
				|| targetClassInstance.getMutableInstanceVariables().containsKey(name)
				|| targetClassInstance.getInterpretedClass().getImmutableStaticVariables().containsKey(name)
				|| targetClassInstance.getInterpretedClass().getMutableStaticVariables().containsKey(name)) {

			throw new RuntimeException("Unable to declare immutable variable " + name + " in class instance " + targetClassInstance
					+ " as variable already exists.");
		}
		// The variable is registered on the class, not only on the given instance.
		targetClassInstance.getInterpretedClass().addImmutableInstanceVariable(name, value);
	}

	/**
	 * Return a Map containing the local scopes variables and that of its parents.
	 * @return The melded local mutable Map.
	 */
	public synchronized Map getLocalMutableVariables() {
		Map variableMap = new TreeMap();

		// putAll overwrites, and the loop runs from the bottom of the stack with the current map
		// last, so for a duplicate name the innermost closure wins, as in fetchVariable. Example:
		// current map x=1 and the single stacked map x=2 give x=1. The result is a new map;
		// changing it leaves the scope untouched.
		for (int idx = 0; idx < localMutableVariableStack.size(); idx++) {
			variableMap.putAll((Map) localMutableVariableStack.get(idx));
		}
		variableMap.putAll(localMutableVariables);
		
		return variableMap;
	}

	/**
	 * Return a Map containing the local scopes variables and that of all its parents.
	 * @return The melded local immutable Map.
	 */
	public synchronized Map getLocalImmutableVariables() {
		Map variableMap = new TreeMap();
		
		// As above, the innermost closure's value wins for a name declared at several levels.
		for (int idx = 0; idx < localImmutableVariableStack.size(); idx++) {
			variableMap.putAll((Map) localImmutableVariableStack.get(idx));
		}
		variableMap.putAll(localImmutableVariables);
		
		return variableMap;
	}

	/**
	 * Create a new set of scope referencing maps by pushing the current makes onto the scope stack and creating new Map
	 * instances for the relevant locale scope variables.
	 */
	public synchronized void startNewVariableClosure() {
		// The current map objects themselves are pushed, not copies, and fresh maps take their
		// place; each call must be matched by one endNewVariableClosure.
		localImmutableVariableStack.push(localImmutableVariables);
		localImmutableVariables = new TreeMap();
		localMutableVariableStack.push(localMutableVariables);
		localMutableVariables = new TreeMap();
	}

	/**
	 * Clear the current scopes immutable and scopes and restore the scope variables from the stack.
	 */
	public synchronized void endNewVariableClosure() {
		// The inner maps are cleared before the enclosing ones are restored. pop throws
		// EmptyStackException if no matching startNewVariableClosure was made.
		localMutableVariables.clear();
		localImmutableVariables.clear();
		localMutableVariables = (Map) localMutableVariableStack.pop();
		localImmutableVariables = (Map) localImmutableVariableStack.pop();
	}
}
