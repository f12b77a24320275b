package kenya.gui.editor.utils;

import kenya.gui.editor.EditingWindow;

import org.syvodor.kenya.stackMachine.misc.AbstractJob;

/**
 * A Listener for exiting Kenya.
 */
public class ExitListener extends AbstractJob {

	private final EditingWindow window;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param editingWindow the <code>EditingWindow</code> instance to perform the
	 * 			actions upon closing
	 */
	public ExitListener(EditingWindow editingWindow) {
		this.window = editingWindow;
	}

    /**
     * Runs on exit. notifyAll requires holding the window's monitor, so both steps run inside the
     * synchronized block.
     */
    public void execute() {
        // Wake up any thread waiting on the window, then close all editing windows
        synchronized (window) {
            window.notifyAll();
            EditingWindowUtilsFactory.closeEditingWindows();
        }
    }
}
