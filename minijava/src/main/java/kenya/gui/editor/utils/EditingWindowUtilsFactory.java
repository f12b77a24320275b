package kenya.gui.editor.utils;

import java.util.ArrayList;
import java.util.List;

import kenya.gui.editor.EditingWindow;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps the open editing windows, so that they can all be closed at once when Kenya exits.
 */
public class EditingWindowUtilsFactory {

	private static final List windows = new ArrayList();

	private EditingWindowUtilsFactory() {
	}

	/**
	 * Called by each window when it is created.
	 * @param window the new window.
	 */
	public static void registerEditingWindow(EditingWindow window) {
		synchronized (windows) {
			windows.add(window);
		}
	}

	/**
	 * Called by each window when it is disposed.
	 * @param window the disposed window.
	 */
	public static void unregisterEditingWindow(EditingWindow window) {
		synchronized (windows) {
			windows.remove(window);
		}
	}

	/**
	 * @return the windows open now.
	 */
	public static EditingWindow[] getEditingWindows() {
		synchronized (windows) {
			return (EditingWindow[]) windows.toArray(new EditingWindow[0]);
		}
	}

	/**
	 * Disposes every open editing window, each on its display's thread. From another thread this
	 * waits until the user interface thread has disposed the window.
	 */
	public static void closeEditingWindows() {
		EditingWindow[] open = getEditingWindows();
		for (int idx = 0; idx < open.length; idx++) {
			final EditingWindow window = open[idx];
			Display display = window.getDisplay();
			if (display.isDisposed()) {
				continue;
			}
			Runnable close = new Runnable() {
				public void run() {
					window.dispose();
				}
			};
			if (display.getThread() == Thread.currentThread()) {
				close.run();
			} else {
				try {
					display.syncExec(close);
				} catch (SWTException e) {
					// The display went away meanwhile, and the window with it.
				}
			}
		}
	}
}
