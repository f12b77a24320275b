package kenya.gui.editor.utils;

import org.syvodor.kenya.stackMachine.IPointListener;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;

/**
 * Remembers the last position a stack machine reached, so that a failure can be reported where it
 * happened.
 */
public class InterpreterLastPointReachedCatcher implements IPointListener {

	private final StackMachine stackMachine;

	private volatile IAtomicClosure lastClosure = null;

	private volatile Object lastPointData = null;

	/**
	 * Creates a new instance.
	 * 
	 * @param stackMachine the machine whose positions are caught.
	 */
	public InterpreterLastPointReachedCatcher(StackMachine stackMachine) {
		this.stackMachine = stackMachine;
	}

	public void pointReached(IAtomicClosure closure, Object data) {
		lastClosure = closure;
		lastPointData = data;
	}

	/**
	 * @return the closure running at the last position reached, or null if none was reached.
	 */
	public IAtomicClosure getLastClosure() {
		return lastClosure;
	}

	/**
	 * @return the data of the last position reached, or null if none was reached.
	 */
	public Object getLastPointData() {
		return lastPointData;
	}
}
