package org.syvodor.kenya.stackMachine;

import java.util.ArrayList;
import java.util.List;

import org.syvodor.kenya.stackMachine.scope.ClosureScope;
import org.syvodor.kenya.stackMachine.scope.IClosureScope;
import org.syvodor.kenya.stackMachine.types.AbstractAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IBuildableClosure;

/**
 * A closure built from a list of closures that it runs in order. Each run has a closure scope of
 * its own, so the same closure can run inside itself, as the body of a recursive method does.
 */
public class InterpretedBuildableClosure extends AbstractAtomicClosure implements IBuildableClosure {
	private final List closures = new ArrayList();
	private volatile boolean halted = false;

	public void addClosure(final IAtomicClosure theClosure) {
		closures.add(theClosure);
	}

	/**
	 * Runs the closures in order until one returns from this run, or the closure is halted.
	 */
	public void execute(final StackMachine sm) {
		halted = false;
		IClosureScope scope = new ClosureScope(this);
		scope.switchToNextScope(sm);
		try {
			for (int idx = 0; idx < closures.size() && !scope.getReturn() && !halted; idx++) {
				sm.checkRunning();
				ClosureMiscHelper.executeClosureInScope(scope, (IAtomicClosure) closures.get(idx), sm);
			}
		} finally {
			scope.switchToPreviousScope(sm);
		}
	}

	/**
	 * Stops the running execution after the closure it is running now.
	 */
	public void haltExecution() {
		halted = true;
	}

	/**
	 * Gives a closure that ends the innermost run of this closure, and every run nested in it, from
	 * wherever inside that run it is executed.
	 */
	public IAtomicClosure returnFromThisClosure() {
		return new AbstractAtomicClosure() {
			public void execute(final StackMachine sm) {
				IClosureScope target = sm.getClosureScope();
				while (target != null && target.getClosure() != InterpretedBuildableClosure.this) {
					target = target.getPreviousScope();
				}
				if (target == null) {
					throw new RuntimeException("Unable to return from a closure that is not running: "
							+ InterpretedBuildableClosure.this);
				}
				for (IClosureScope scope = sm.getClosureScope(); scope != target; scope = scope.getPreviousScope()) {
					scope.setReturn(true);
				}
				target.setReturn(true);
			}

			public String toString() {
				return "return";
			}
		};
	}

	/**
	 * Short, since error reports name the closure that was running.
	 */
	public String toString() {
		return "a closure of " + closures.size() + " steps";
	}
}
