/*
 * Pressing Execute Java runs the window's generated Java code, with its input, output and error
 * joined through pipes to the window's text widgets. Reader jobs colour output blue and errors
 * red, and Enter in the input box forwards the typed line ending in the output widget's line
 * delimiter. Loading the class creates a scratch directory under the user's home and registers an
 * exit job that empties it. The launch job enables the controls, executes the code, and closes all
 * writers. It then clears the running flag, restores the controls, and deletes the generated
 * source file.
 */
package kenya.gui.editor.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;

import kenya.Kenya;
import kenya.gui.editor.EditingWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.syvodor.kenya.stackMachine.misc.AbstractJob;
import org.syvodor.kenya.stackMachine.misc.IJob;
import org.syvodor.kenya.stackMachine.misc.JobDispatch;

/**
 * A listener for hitting the Execute Java button.
 */
public class JavaExecuteButtonSelectionListener extends SelectionAdapter {

	/**
	 * One scratch directory per user home, shared by every instance and passed to execute as the
	 * output location.
	 */
	private static final String outputDir = System.getProperty("user.home")
			+ File.separatorChar + ".kenyaTmp";

	/**
	 * Empties outputDir but keeps the directory itself. delDir deletes children before their
	 * directory because File.delete fails on a non-empty directory. A null from listFiles, when
	 * the path is not a directory or cannot be read, skips that entry.
	 */
	private static final IJob deleteOnExitJob = new AbstractJob() {
		private void delDir(File dir) {
			if (dir.isFile()) {
				dir.delete();
			} else {
				File[] children = dir.listFiles();
				if (children != null) {
					for (int idx = 0; idx < children.length; idx++) {
						delDir(children[idx]);
					}
				}
				dir.delete();
			}
		}

		public void execute() {
			File output = new File(outputDir);
			File[] children = output.listFiles();
			if (children == null) {
				return;
			}
			for (int idx = 0; idx < children.length; idx++) {
				delDir(children[idx]);
			}
		}
	};

	static {
		// If the directory cannot be created the program exits. If the path exists but is a file,
		// only a message is printed and loading continues; the exit job is registered in both of
		// these cases.
		File output = new File(outputDir);
		if (!output.exists()) {
			if (!output.mkdir()) {
				System.err.println("Unable to create dir " + outputDir);
				Kenya.exit();
			}
		} else if (!output.isDirectory()) {
			System.err.println(outputDir
					+ " should be a dir. Please remove " + outputDir
					+ " and restart Kenya.");
		}
		Kenya.addExitListener(deleteOnExitJob);
	}

	private static final int STDOUTCOLOR = SWT.COLOR_BLUE;

	private static final int STDERRCOLOR = SWT.COLOR_RED;

	private final EditingWindow window;

	final StyledText stdOutText;

	final Text stdInText;

	private final Button executeJavaButton;

	final Button eofButton;

	private final Button terminateButton;

	/**
	 * Captured once from the output widget, so echoed input uses the same line ending as the
	 * widget.
	 */
	final String delimiter;

	private KeyListener keyListener = null;

	private SelectionListener eofListener = null;

	private final Runnable enableStuff;

	private final Runnable disableStuff;

	/**
	 * Creates a new instance.
	 * 
	 * @param editingWindow the <code>EditingWindow</code> instance
	 */
	public JavaExecuteButtonSelectionListener(EditingWindow editingWindow) {
		this.window = editingWindow;
		this.stdOutText = editingWindow.getJavaStdOutText();
		this.stdInText = editingWindow.getJavaStdInText();
		this.executeJavaButton = editingWindow.getJavaExecuteButton();
		this.eofButton = editingWindow.getJavaEOFButton();
		this.terminateButton = editingWindow.getJavaTerminateButton();
		this.delimiter = stdOutText.getLineDelimiter();
		this.enableStuff = new Runnable() {
			public void run() {
				eofButton.setEnabled(true);
				terminateButton.setEnabled(true);
				terminateButton.setText("Terminate");
				stdInText.setEnabled(true);
				stdInText.setFocus();
			}
		};
		// Also resets the execute button's text and selection so it can start another run.
		this.disableStuff = new Runnable() {
			public void run() {
				terminateButton.setEnabled(false);
				terminateButton.setText("Terminate");
				eofButton.setEnabled(false);
				stdInText.setText("");
				stdInText.setEnabled(false);
				executeJavaButton.setText("E&xecute Java");
				executeJavaButton.setSelection(false);
				executeJavaButton.setEnabled(true);
			}
		};
	}

	public void widgetSelected(SelectionEvent e) {
		// Both buttons start disabled. enableStuff turns terminate back on once the launch job
		// starts; with no Java to run, execute is enabled again at once.
		executeJavaButton.setEnabled(false);
		terminateButton.setEnabled(false);
		if (window.getJavaCode() == null) { // Compiler problem in
			// generating
			executeJavaButton.setText("E&xecute Java");
			executeJavaButton.setEnabled(true);
		} else {
			executeJavaButton.setText("Executing...");
			try {
				// The widget writes into stdInWriter and the program reads stdInReader. This
				// PrintWriter has no autoflush, so the key listener flushes after each line.
				PipedOutputStream stdInPOS = new PipedOutputStream();
				BufferedReader stdInReader = new BufferedReader(
						new InputStreamReader(new PipedInputStream(stdInPOS)));
				PrintWriter stdInWriter = new PrintWriter(stdInPOS);

				PipedInputStream stdOutPIS = new PipedInputStream();
				// Output and error writers are buffered, so text reaches the reader jobs when it
				// is flushed or when the writer is closed.
				BufferedWriter stdOutWriter = new BufferedWriter(
						new OutputStreamWriter(new PipedOutputStream(
								stdOutPIS)));

				PipedInputStream stdErrPIS = new PipedInputStream();
				BufferedWriter stdErrWriter = new BufferedWriter(
						new OutputStreamWriter(new PipedOutputStream(
								stdErrPIS)));

				if (keyListener != null) {
					stdInText.removeKeyListener(keyListener);
				}
				keyListener = new KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						if (e.character == '\r') {
							e.doit = false;
							// Example with a "\r\n" delimiter: typing "42" gives "42\r\n", 4
							// characters, echoed in dark green and sent to the program.
							String text = stdInText.getText() + delimiter;
							stdInText.setText("");
							stdOutText.append(text);
							StyleRange sr = new StyleRange();
							sr.start = stdOutText.getCharCount()
									- text.length();
							sr.length = text.length();
							sr.foreground = stdOutText.getDisplay()
									.getSystemColor(SWT.COLOR_DARK_GREEN);
							stdOutText.setStyleRange(sr);
							stdOutText
									.setCaretOffset(stdOutText.getCharCount());
							stdOutText
									.setSelection(stdOutText.getCharCount());
							stdOutText.showSelection();
							stdInWriter.write(text);
							stdInWriter.flush();
						}
					}
				};
				stdInText.addKeyListener(keyListener);
				if (eofListener != null) {
					eofButton.removeSelectionListener(eofListener);
				}
				eofListener = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Closing the writer closes the pipe, so the program reads end of stream
						// once buffered input is used up.
						stdInWriter.close();
						stdInText.setEnabled(false);
						eofButton.setEnabled(false);
					}
				};
				eofButton.addSelectionListener(eofListener);

				AbstractJob stdOutRunner = new StdOutWriter(
						new InputStreamReader(stdOutPIS), stdOutText,
						STDOUTCOLOR);
				AbstractJob stdErrRunner = new StdOutWriter(
						new InputStreamReader(stdErrPIS), stdOutText,
						STDERRCOLOR);

				AbstractJob launchJava = new AbstractJob() {
					public void execute() {
						try {
							executeJavaButton.getDisplay().syncExec(
									enableStuff);
							window
									.safeSetStatus("Java execution starting.");
							try {
								window.getJavaCode().execute(outputDir,
										window.getJavaClassName(),
										stdInReader,
										new BufferedWriter(stdInWriter),
										stdOutWriter,
										stdErrWriter,
										window.getJavaArgs());
							} finally {
								// The writers are closed only after execute returns or fails, so
								// the reader jobs then see end of stream.
								stdOutWriter.close();
								stdErrWriter.close();
								stdInWriter.close();
								// This pairs with setJavaRunning(true) before the jobs are queued,
								// and it runs whether execute returns or throws.
								window.setJavaRunning(false);
								executeJavaButton.getDisplay().syncExec(
										disableStuff);
							}
							// Remove the generated source file
							File javaFile = new File(outputDir, window
									.getJavaClassName()
									+ ".java");
							if (javaFile.isFile()) {
								javaFile.delete();
							}
							window
									.safeSetStatus("Execution of Java complete.");
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				};
				// Text and colour ranges are cleared on the display thread before any reader job
				// can append.
				stdOutText.setText("");
				stdOutText.setStyleRanges(new StyleRange[0]);
				window.setJavaRunning(true);
				JobDispatch.enqueueJob(stdOutRunner);
				JobDispatch.enqueueJob(stdErrRunner);
				JobDispatch.enqueueJob(launchJava);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
