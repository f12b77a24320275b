package kenya.gui.editor.utils;

import java.io.PrintWriter;

import kenya.gui.editor.EditingWindow;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.syvodor.kenya.stackMachine.StackMachine;

/**
 * The selection listener for the interpreter's Terminate button: it shuts the running stack
 * machine down, which also wakes it when it waits in step mode, and closes its input, which ends a
 * read it is blocked in.
 */
public class InterpreterTerminateButtonSelectionListener extends SelectionAdapter {

	private final EditingWindow window;

	private final PrintWriter inWriter;

	/**
	 * Creates a new instance.
	 * 
	 * @param editingWindow the <code>EditingWindow</code> instance
	 * @param inWriter the writer that feeds the machine's input
	 */
	public InterpreterTerminateButtonSelectionListener(EditingWindow editingWindow,
			PrintWriter inWriter) {
		this.window = editingWindow;
		this.inWriter = inWriter;
	}

	public void widgetSelected(SelectionEvent e) {
		StackMachine sm = window.getStackMachine();
		if (sm != null) {
			sm.shutdown();
		}
		inWriter.close();
		// The run's end sets the button back to "Terminate", disabled.
		Button terminate = window.getInterpreterTerminateButton();
		terminate.setText("Terminating...");
		terminate.setEnabled(false);
		window.safeSetStatus("Terminating the interpreter.");
	}
}
