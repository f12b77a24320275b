package org.syvodor.kenya.stackMachine;

import org.syvodor.kenya.stackMachine.scope.IClosureScope;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;

/**
 * Helpers for closures that run other closures.
 */
public class ClosureMiscHelper {

	private ClosureMiscHelper() {
	}

	/**
	 * Runs a closure bound to the given scope, and unbinds it afterwards.
	 * @param scope The scope the closure runs in.
	 * @param closure The closure to run.
	 * @param sm The machine to run it on.
	 */
	public static void executeClosureInScope(final IClosureScope scope, final IAtomicClosure closure,
			final StackMachine sm) {
		closure.setClosureScope(scope);
		try {
			closure.execute(sm);
		} finally {
			closure.unsetClosureScope(scope);
		}
	}
}
