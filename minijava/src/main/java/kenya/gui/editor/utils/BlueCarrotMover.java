package kenya.gui.editor.utils;

import kenya.gui.editor.EditingWindow;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.syvodor.kenya.stackMachine.IPointListener;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;

/**
 * Moves the interpreter tab's blue carrot to each position the stack machine reaches and, in step
 * mode, enables the Continue button, since the machine then waits for it.
 */
public class BlueCarrotMover implements IPointListener {

	private final EditingWindow window;

	/**
	 * Creates a new instance.
	 * 
	 * @param editingWindow the <code>EditingWindow</code> whose carrot moves
	 */
	public BlueCarrotMover(EditingWindow editingWindow) {
		this.window = editingWindow;
	}

	/**
	 * Called on the machine's thread; the data of Kenya's position markers is an
	 * ISourceCodeLocation, and other data is ignored.
	 */
	public void pointReached(IAtomicClosure closure, Object data) {
		if (data instanceof ISourceCodeLocation) {
			window.positionBlueCarrot((ISourceCodeLocation) data);
		}
		if (window.getInterpreterStepMode()) {
			final Button continueButton = window.getInterpreterContinueButton();
			try {
				window.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!continueButton.isDisposed()) {
							continueButton.setEnabled(true);
						}
					}
				});
			} catch (SWTException e) {
				// The display is gone.
			}
		}
	}
}
