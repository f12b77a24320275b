package org.syvodor.kenya.stackMachine.scope;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;

/**
 * IClosureScope interface.
 * 
 */
public interface IClosureScope {
	/**
	 * Gets the previous scope.
	 * @return A IClosureScope.
	 */
	public IClosureScope getPreviousScope();
	/**
	 * Sets the previous scope.
	 * @param previousScope The previous method scope.
	 */
	public void setPreviousScope(final IClosureScope previousScope);
	/**
	 * Switchs to the previous scope by having an instance of StackMachine set the current MethodScope to be the
	 * previous scope. This current scopes data structures are then torn down so that GC can reclaim their resources.
	 * @param sm The StackMachine instance. 
	 */
	public void switchToPreviousScope(final StackMachine sm);

	/**
	 * Switches to a new scope and sets the parameter of the new scope to be the current scope.
	 * @param sm The StackMachine instance to change scope.
	 */
	public void switchToNextScope(final StackMachine sm);
	/**
	 * Sets the flag that indicates whether the current scope has returned.
	 * @param value The value to set the flag to.
	 */
	public void setReturn(final boolean value);
	/**
	 * Gets the returned flag.
	 * @return The value of the returned flag.
	 */
	public boolean getReturn();
	/**
	 * Sets the next scope to be used when the current scope returns.
	 * @param nextScope The scope to be set to be the next scope.
	 */
	public void setNextScope(IClosureScope nextScope);	
	/**
	 * Gets the next scope.
	 * @return A IClosureScope.
	 */
	public IClosureScope getNextScope();	
	/**
	 * Set the closure this scope applies to.
	 * @param closure The closure.
	 */
	public void setClosure(final IAtomicClosure closure);
	/**
	 * Get the closure this scope applies to.
	 * @return The set closure.
	 */
	public IAtomicClosure getClosure();
}
