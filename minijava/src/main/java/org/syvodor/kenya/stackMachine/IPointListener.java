package org.syvodor.kenya.stackMachine;

import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;

/**
 * Told by a StackMachine each time it reaches a position marker.
 */
public interface IPointListener {
	/**
	 * Called on the machine's thread before the machine pauses in step mode.
	 * @param closure The closure that was running when the position was reached.
	 * @param data The data the position marker carries.
	 */
	public void pointReached(IAtomicClosure closure, Object data);
}
