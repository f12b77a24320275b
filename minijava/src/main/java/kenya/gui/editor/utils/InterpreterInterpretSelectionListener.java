/*
 * Pressing the interpret button builds a fresh stack machine and joins its output, error and input
 * streams through pipes to the window's text widgets. It then runs the program's entry point on a
 * queued job. Two reader jobs copy piped output and error text into the output widget in blue and
 * red, while a key listener sends each entered line into the input pipe. The launch job enables
 * the controls, publishes the machine to the window so the continue button can reach it, and
 * invokes the entry point. Once the invocation is reached, it closes the streams and restores the
 * controls whatever the outcome. Each press first removes the previous press's listeners, so each
 * widget keeps one listener of each kind.
 */
package kenya.gui.editor.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

import kenya.gui.editor.EditingWindow;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.stackMachine.IStackMachineInformationProvider;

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
import org.syvodor.kenya.stackMachine.IPointListener;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.misc.AbstractJob;
import org.syvodor.kenya.stackMachine.misc.JobDispatch;
import org.syvodor.kenya.stackMachine.types.ArrayTypeFactory;
import org.syvodor.kenya.stackMachine.types.StringTypeFactory;
import org.syvodor.kenya.stackMachine.types.interfaces.IAtomicClosure;
import org.syvodor.kenya.stackMachine.types.interfaces.IInterpretedClass;
import org.syvodor.kenya.stackMachine.types.interfaces.IType;

/**
 * The selection listener for the "Interpret Code" button
 */
public class InterpreterInterpretSelectionListener extends SelectionAdapter {
	private final Button interpret;
	private final EditingWindow window;
	final StyledText stdOut;
	final Text stdIn;
	final Button eof;
	private final Button terminate;
	/**
	 * Both runnables touch SWT widgets, so they are run on the display thread through syncExec
	 * from the launch job.
	 */
	private final Runnable enableStuff;
	private final Runnable disableStuff;
	/**
	 * These hold the current run's listeners so the next press can detach them before adding its
	 * own.
	 */
	private SelectionListener eofListener = null;
	private KeyListener keyListener = null;
	private SelectionListener terminateListener = null;

	/**
	 * Creates a new instance.
	 * 
	 * @param editingWindow the <code>EditingWindow</code> instance
	 */
	public InterpreterInterpretSelectionListener(EditingWindow editingWindow) {
		this.window = editingWindow;
		this.stdOut = editingWindow.getInterpreterStdOutText();
		this.stdIn = editingWindow.getInterpreterStdInText();
		this.interpret = editingWindow.getInterpreterInterpretButton();
		this.eof = editingWindow.getInterpreterEOFButton();
		this.terminate = editingWindow.getInterpreterTerminateButton();
		// Sets up a run: interpret off, input enabled, focused and cleared, and last run's output
		// wiped.
		this.enableStuff = new Runnable() {
			public void run() {
				interpret.setEnabled(false);
				stdIn.setEnabled(true);
				stdIn.setFocus();
				stdIn.setText("");
				terminate.setEnabled(true);
				terminate.setText("Terminate");
				eof.setEnabled(true);
				stdOut.setText("");
			}
		};
		// Returns the controls to idle; continue is disabled because no run is left to step.
		this.disableStuff = new Runnable() {
			public void run() {
				interpret.setEnabled(true);
				stdIn.setEnabled(false);
				terminate.setText("Terminate");
				terminate.setEnabled(false);
				eof.setEnabled(false);
				window.getInterpreterContinueButton().setEnabled(false);
				// If a stack machine is still held, resume it and release it.
				StackMachine sm = window.getStackMachine();
				if (sm != null) {
					sm.resume();
					window.setStackMachine(null);
				}
			}
		};
	}

	/**
	 * Synchronized on this listener, so two calls cannot interleave while the stored listeners are
	 * swapped.
	 */
	public synchronized void widgetSelected(SelectionEvent e) {
		interpret.setEnabled(false);
		// The machine is created before the null check and is simply dropped when there is nothing
		// to interpret.
		StackMachine sm = new StackMachine();
		IStackMachineInformationProvider ismip = window
				.getBaseStackMachine();
		if (ismip == null) { // nothing to interpret
			interpret.setEnabled(true);
			return;
		}
		try {
			PipedInputStream pis = new PipedInputStream();
			PipedOutputStream pos = new PipedOutputStream(pis);
			// Autoflush pushes each println into the pipe at once, so the reader job sees program
			// output as it is written.
			final PrintStream outStream = new PrintStream(pos, true);
			
			sm.setOut(outStream);
			
			// The small 16-character buffer hands text on in short pieces rather than holding back
			// a large block.
			BufferedReader outReader = new BufferedReader(new InputStreamReader(pis),
				16);
			AbstractJob stdOutReader = new StdOutWriter(outReader, stdOut,
					SWT.COLOR_BLUE);
			
			final PipedInputStream pisErr = new PipedInputStream();
			PipedOutputStream posErr = new PipedOutputStream(pisErr);
			final PrintStream outStreamErr = new PrintStream(posErr, true);
			
			sm.setErr(outStreamErr);
			
			BufferedReader outErrReader = new BufferedReader(new InputStreamReader(pisErr),
				16);
			AbstractJob stdErrReader = new StdOutWriter(outErrReader, stdOut,
					SWT.COLOR_RED);

			// The input pipe runs the other way: the widget writes into qout through inWriter and
			// the machine reads from inStream.
			PipedOutputStream qout = new PipedOutputStream();
			final PipedInputStream qin = new PipedInputStream(qout);
			InputStream inStream = new BufferedInputStream(qin);

			sm.setIn(inStream);
			final PrintWriter inWriter = new PrintWriter(
					new OutputStreamWriter(qout), true);

			// Removing the old listener means each Enter goes only to this run's input pipe.
			if (keyListener != null) {
				stdIn.removeKeyListener(keyListener);
			}
			keyListener = new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (e.character == '\r') {
						e.doit = false;
						// Example: typing "ab" and pressing Enter gives "ab\n", 3 characters. If
						// the output held 10 characters, after the append the style range starts
						// at 13 - 3 = 10 with length 3.
						String text = stdIn.getText() + "\n";
						stdIn.setText("");
						stdOut.append(text);
						StyleRange sr = new StyleRange();
						sr.start = stdOut.getCharCount() - text.length();
						sr.length = text.length();
						sr.foreground = stdOut.getDisplay().getSystemColor(
								SWT.COLOR_DARK_GREEN);
						stdOut.setStyleRange(sr);
						stdOut.setCaretOffset(stdOut.getCharCount());
						stdOut.setSelection(stdOut.getCharCount());
						stdOut.showSelection();
						// The flush makes the line available to the machine's next read straight
						// away.
						inWriter.write(text);
						inWriter.flush();
					}
				}
			};
			stdIn.addKeyListener(keyListener);
			if (eofListener != null) {
				eof.removeSelectionListener(eofListener);
			}
			// Closing inWriter closes the pipe, so once buffered input is used up the machine's
			// reads hit end of stream.
			eofListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					inWriter.close();
					stdIn.setEnabled(false);
					eof.setEnabled(false);
				}
			};
			eof.addSelectionListener(eofListener);
			
			if (terminateListener != null) {
				terminate.removeSelectionListener(terminateListener);
			}
			terminateListener = new InterpreterTerminateButtonSelectionListener(window, inWriter);
			terminate.addSelectionListener(terminateListener);
			// The launch job runs the program and, however it ends, closes the
			// io streams and shuts down the stack machine.
			AbstractJob launch = new AbstractJob() {
				public void execute() {
					try {
						window.getTopTabs().getDisplay().syncExec(enableStuff);
						
						IInterpretedClass launchClass = ismip.getEntryPointClass();
						String launchMethod = ismip.getEntryPoint();
						
						// ilprc records the last point the machine reached; the catch block reads
						// it to report where a failure happened.
						IPointListener bcm = new BlueCarrotMover(window);
						sm.addPositionReachedListener(bcm);
						InterpreterLastPointReachedCatcher ilprc = new InterpreterLastPointReachedCatcher(
								sm);
						sm.addPositionReachedListener(ilprc);
						if (window.getInterpreterStepMode()) {
							sm.setStepMode(true);
						} else {
							sm.setStepMode(false);
						}
						// So the continue button can work
						window.setStackMachine(sm);
						try {
							// Each argument is wrapped as a string value, and the whole set is
							// pushed as one array before invokeMethod, so the entry point finds it
							// on the stack.
							if (ismip.entryPointTakesArguments()) {
								String[] argsString = window.getInterpreterArgs();
								IType[] argsIType = new IType[argsString.length];
								for (int idx = 0; idx < argsString.length; idx++) {
									argsIType[idx] = StringTypeFactory
											.createStringType(argsString[idx]);
								}
								sm.push(ArrayTypeFactory.createArrayType(argsIType));
							}
							window.safeSetStatus("Debugger starting.");
							sm.invokeMethod(launchClass, launchMethod);
							window.positionBlueCarrot(0);
							window.safeSetStatus("Debugger completed.");
						} catch (Throwable t) {
							sm.shutdown();
							IAtomicClosure lastClosure = ilprc.getLastClosure();
							ISourceCodeLocation loc = (ISourceCodeLocation)ilprc.getLastPointData();
							if ((loc == null) || (lastClosure == null)) {
								outStreamErr.println(t);
							} else {
								outStreamErr.println(t + " at " + lastClosure
										+ ", line " + loc.getLineNumber()
										+ ", column " + loc.getColumnNumber());
								window.positionBlueCarrot(loc);
							}
						} finally {
							// Closing both print streams ends their pipes, so the reader jobs
							// reach end of stream and finish. The machine is detached from the
							// window before disableStuff runs.
							outStream.close();
							outStreamErr.close();
							inWriter.close();
							sm.removePositionReachedListener(bcm);
							sm.shutdown();
							window.setStackMachine(null);
							window.getTopTabs().getDisplay().syncExec(disableStuff);
						}
					} catch (RuntimeException e) {
						System.err.println("SM encountered an error:\n");
						e.printStackTrace(System.err);
					}
				}
			};

			// All three jobs share the pipes made above, and the readers end only when the launch
			// job's finally closes the print streams.
			JobDispatch.enqueueJob(stdOutReader);
			JobDispatch.enqueueJob(stdErrReader);
			JobDispatch.enqueueJob(launch);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
