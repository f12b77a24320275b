package kenya.gui.editor.utils;

import kenya.gui.editor.EditingWindow;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Listener for a paint event on the java output window.
 *
 */
public class JavaPaintListener implements PaintListener {

	private final EditingWindow window;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param editingWindow the <code>EditingWindow</code> instance
	 */
	public JavaPaintListener(EditingWindow editingWindow) {
		this.window = editingWindow;
	}

	/**
	 * Called on every repaint, so the line numbers are repositioned whenever the output is
	 * redrawn.
	 */
	public void paintControl(PaintEvent e) {
		window.positionJavaNumbers();
	}

}
