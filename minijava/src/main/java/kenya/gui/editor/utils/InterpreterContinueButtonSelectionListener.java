package kenya.gui.editor.utils;

import kenya.gui.editor.EditingWindow;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A selection listener for continuing to a breakpoint in the interpreting thread.
 *
 */
public class InterpreterContinueButtonSelectionListener extends SelectionAdapter {

	private final EditingWindow window;
	
	/**
	 * Creates a new instance.
	 * @param editingWindow the <code>EditingWindow</code> instance
	 */
	public InterpreterContinueButtonSelectionListener(EditingWindow editingWindow) {
		this.window = editingWindow;
		
	}
	
	public void widgetSelected(SelectionEvent e) {
		// Disable the continue button until the stack machine hits another breakpoint or completes
		window.getInterpreterContinueButton().setEnabled(false);
		// The mode is read on every press, so switching step mode while paused takes effect at
		// this continue, not only at the next run.
		boolean stepMode = window.getInterpreterStepMode();
		// Alert the stack machine that we are checking its mode 
		// so it knows whether to just run the code on continue
		window.getStackMachine().setStepMode(stepMode);
		// Tell the stack machine to resume
		if (stepMode) {
			window.getStackMachine().step();
		} else {
			window.getStackMachine().resume();
		}
	}
}
