package kenya.gui.editor.utils;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.syvodor.kenya.stackMachine.misc.AbstractJob;

/**
 * Copies what a reader gives into a StyledText, in one colour, until the reader ends. Each piece
 * read is appended on the user interface thread, and the reader is not read again until it has
 * been, so a program that prints without end cannot flood the user interface.
 */
public class StdOutWriter extends AbstractJob {

	private final Reader reader;

	private final StyledText text;

	private final int colour;

	private final Display display;

	/**
	 * Creates a new instance; call it on the user interface thread.
	 * 
	 * @param reader what to copy.
	 * @param text where to append it.
	 * @param swtColorConstant the colour of the text, one of the SWT.COLOR_ constants.
	 */
	public StdOutWriter(Reader reader, StyledText text, int swtColorConstant) {
		this.reader = reader;
		this.text = text;
		this.colour = swtColorConstant;
		this.display = text.getDisplay();
	}

	public void execute() {
		char[] buffer = new char[4096];
		try {
			int count;
			while ((count = reader.read(buffer)) != -1) {
				if (count == 0) {
					continue;
				}
				final String piece = new String(buffer, 0, count);
				if (display.isDisposed()) {
					break;
				}
				display.syncExec(new Runnable() {
					public void run() {
						append(piece);
					}
				});
			}
		} catch (IOException e) {
			// The writing end is gone: there is nothing more to copy.
		} catch (SWTException e) {
			// The display was disposed while a piece waited.
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// Nothing to do.
			}
		}
	}

	private void append(String piece) {
		if (text.isDisposed()) {
			return;
		}
		int start = text.getCharCount();
		text.append(piece);
		StyleRange range = new StyleRange();
		range.start = start;
		range.length = piece.length();
		range.foreground = display.getSystemColor(colour);
		text.setStyleRange(range);
		text.setCaretOffset(text.getCharCount());
		text.showSelection();
	}
}
