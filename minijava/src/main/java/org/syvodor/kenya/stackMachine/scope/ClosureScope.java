package org.syvodor.kenya.stackMachine.scope;

import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;

/**
 * The scope of one run of a closure. Each run gets its own, so a closure that runs again inside
 * itself, as a recursive method body does, keeps the runs apart.
 */
public class ClosureScope implements IClosureScope {
	private IClosureScope previousScope = null;
	private IClosureScope nextScope = null;
	private volatile boolean returned = false;
	private IAtomicClosure closure;

	/**
	 * Creates the scope of a run of the given closure.
	 * @param closure The closure that runs.
	 */
	public ClosureScope(final IAtomicClosure closure) {
		this.closure = closure;
	}

	public IClosureScope getPreviousScope() {
		return previousScope;
	}

	public void setPreviousScope(final IClosureScope previousScope) {
		this.previousScope = previousScope;
	}

	/**
	 * Makes the machine's current closure scope this scope's previous one.
	 */
	public void switchToPreviousScope(final StackMachine sm) {
		sm.setClosureScope(previousScope);
		previousScope = null;
		nextScope = null;
	}

	/**
	 * Makes this scope the machine's current closure scope, with the current one as its previous.
	 */
	public void switchToNextScope(final StackMachine sm) {
		previousScope = sm.getClosureScope();
		sm.setClosureScope(this);
	}

	public void setReturn(final boolean value) {
		returned = value;
	}

	public boolean getReturn() {
		return returned;
	}

	public void setNextScope(final IClosureScope nextScope) {
		this.nextScope = nextScope;
	}

	public IClosureScope getNextScope() {
		return nextScope;
	}

	public void setClosure(final IAtomicClosure closure) {
		this.closure = closure;
	}

	public IAtomicClosure getClosure() {
		return closure;
	}
}
