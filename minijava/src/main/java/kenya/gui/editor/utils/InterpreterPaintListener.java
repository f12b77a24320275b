package kenya.gui.editor.utils;

import kenya.gui.editor.EditingWindow;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Listener for a paint event on the interpretation thread output windows.
 *
 */
public class InterpreterPaintListener implements PaintListener {

	private final EditingWindow window;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param editingWindow the <code>EditingWindow</code> instance
	 */
	public InterpreterPaintListener(EditingWindow editingWindow) {
		this.window = editingWindow;
	}
		
	/**
	 * Called on every repaint, so the line numbers follow each redraw of the output area.
	 */
	public void paintControl(PaintEvent e) {
		window.positionInterpreterNumbers();
	}
}
