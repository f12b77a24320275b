/*
 * Tests the editing window end to end: each test sets program text in the editor, fires selection
 * events on the run, step, continue or terminate buttons, and spins the display loop until output
 * or button state shows how the run went. One display is made for the whole class; each test gets
 * a fresh window, disposed afterwards. Every wait goes through waitFor, which keeps dispatching
 * events so background runs can post their results, and fails with the window's status and both
 * outputs once the limit passes. An enabled Interpret or Execute button is read as the sign that
 * no run of that kind is going.
 */
package kenya.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives a real editing window on this thread, the user interface thread: presses its buttons and
 * spins the display until the program's output appears. Needs a display; run under xvfb-run -a.
 */
public class EditingWindowTest {

	/**
	 * Time limit for each single waitFor call, in milliseconds; 60000 is one minute.
	 */
	private static final long LIMIT_MS = 60000;

	private static final String HELLO = "void main() {\n  println(\"hello\");\n}\n";

	private static final String TWO_LINES = "void main() {\n  println(\"one\");\n  println(\"two\");\n}\n";

	/**
	 * Prints once and then loops forever, so only a terminate button can end the run; the printed
	 * word shows the run has started.
	 */
	private static final String ENDLESS = "void main() {\n  println(\"started\");\n  int i = 0;\n"
			+ "  while (true) {\n    i = i + 1;\n  }\n}\n";

	private static Display display;

	private EditingWindow window;

	@BeforeClass
	public static void createDisplay() {
		try {
			// Display.getDefault throws SWTError when no display can be reached; failing here
			// gives one clear message instead of an error in every test.
			display = Display.getDefault();
		} catch (SWTError e) {
			fail("SWT found no display (" + e.getMessage() + "): run the tests under xvfb-run -a");
		}
	}

	@Before
	public void openWindow() {
		window = new EditingWindow(display, null);
		window.open();
	}

	@After
	public void closeWindow() {
		// Disposing stops a run that a failed test left going.
		window.dispose();
		// readAndDispatch returns false once the queue is empty, so this drains pending events
		// before the next test opens its window.
		while (display.readAndDispatch()) {
			// Let queued work see the window gone.
		}
	}

	@Test
	public void interpretPrintsTheOutput() {
		window.getEditor().setText(HELLO);
		press(window.getInterpreterInterpretButton());
		// Waits for both conditions, since output can appear before the run ends and the button is
		// enabled again.
		waitFor(() -> interpreterIdle() && interpreterOutput().contains("hello"), "hello");
		assertEquals("hello", interpreterOutput().trim());
	}

	@Test
	public void executeJavaPrintsTheOutput() {
		window.getEditor().setText(HELLO);
		press(window.getJavaExecuteButton());
		waitFor(() -> javaIdle() && javaOutput().contains("hello"), "hello from Java");
		assertEquals("hello", javaOutput().trim());
	}

	@Test
	public void stepModeWaitsForContinue() {
		window.getEditor().setText(TWO_LINES);
		Button stepMode = window.getInterpreterStepModeButton();
		// setSelection fires no selection event, so the button is then pressed to let the window
		// see that step mode changed.
		stepMode.setSelection(true);
		press(stepMode);
		press(window.getInterpreterInterpretButton());
		// An enabled Continue button means the run has stopped at a step; at that stop the second
		// println has not yet run.
		waitFor(() -> window.getInterpreterContinueButton().isEnabled(), "the first stop");
		assertFalse(interpreterOutput().contains("two"));
		assertTrue(window.getBlueCarrotLine() >= 0);
		int presses = 0;
		// The number of stops is not fixed, so each pass waits for either a stop or the end and
		// presses Continue only at a stop.
		while (!interpreterIdle()) {
			waitFor(() -> interpreterIdle() || window.getInterpreterContinueButton().isEnabled(),
					"a stop or the end");
			if (window.getInterpreterContinueButton().isEnabled()) {
				press(window.getInterpreterContinueButton());
				presses++;
			}
		}
		waitFor(() -> interpreterOutput().contains("two"), "two");
		// Line separators are turned into \n so the expected text holds whatever the platform
		// writes.
		assertEquals("one\ntwo", interpreterOutput().trim().replace("\r\n", "\n"));
		assertTrue(presses >= 1);
	}

	@Test
	public void terminateStopsTheInterpreter() {
		window.getEditor().setText(ENDLESS);
		press(window.getInterpreterInterpretButton());
		// Terminate is pressed only once output proves the loop was reached and a stack machine
		// exists, so it stops a live run.
		waitFor(() -> interpreterOutput().contains("started")
				&& window.getInterpreterTerminateButton().isEnabled()
				&& window.getStackMachine() != null, "the endless run");
		press(window.getInterpreterTerminateButton());
		waitFor(this::interpreterIdle, "the run to stop");
		// After the run stops, the window is expected to hold no stack machine.
		assertNull(window.getStackMachine());
	}

	@Test
	public void terminateStopsJava() {
		window.getEditor().setText(ENDLESS);
		press(window.getJavaExecuteButton());
		waitFor(() -> javaOutput().contains("started")
				&& window.getJavaTerminateButton().isEnabled(), "the endless Java run");
		press(window.getJavaTerminateButton());
		waitFor(this::javaIdle, "the Java run to stop");
		assertFalse(window.isJavaRunning());
	}

	@Test
	public void runButtonsStayUsableWhenTheProgramHasErrors() {
		window.getEditor().setText("void main() {\n  int x = \"no\";\n}\n");
		press(window.getJavaExecuteButton());
		// No waiting: with a type error neither run starts, so each button is expected to be
		// enabled straight after its press.
		assertTrue(javaIdle());
		press(window.getInterpreterInterpretButton());
		assertTrue(interpreterIdle());
	}

	@Test
	public void executeJavaEndsTheRunWhenTheSourceCannotBeWritten() {
		// A directory where the source file goes makes writing it fail.
		File source = new File(System.getProperty("user.home") + File.separator + ".kenyaTmp",
				EditingWindow.DEFAULT_CLASS_NAME + ".java");
		// Removes any file left at that path so mkdirs can put a directory there; the assertion
		// fails if it could not.
		source.delete();
		assertTrue(source.mkdirs());
		try {
			window.getEditor().setText(HELLO);
			press(window.getJavaExecuteButton());
			waitFor(this::javaIdle, "the failed Java run to end");
			assertFalse(window.isJavaRunning());
		} finally {
			// Removes the directory again so later Java runs in this account can write their
			// source file there.
			source.delete();
		}
	}

	private boolean interpreterIdle() {
		return window.getInterpreterInterpretButton().isEnabled();
	}

	private boolean javaIdle() {
		return window.getJavaExecuteButton().isEnabled();
	}

	private String interpreterOutput() {
		return window.getInterpreterStdOutText().getText();
	}

	private String javaOutput() {
		return window.getJavaStdOutText().getText();
	}

	private static void press(Button button) {
		// Calls the listeners directly with a blank event instead of simulating a click, so a
		// press needs no focus or pointer.
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Runs the user interface until the condition holds, failing after LIMIT_MS. */
	private void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + LIMIT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Waited in vain for " + what + ". Status: " + window.getStatus()
						+ "; interpreter output: " + interpreterOutput() + "; Java output: "
						+ javaOutput());
			}
			// When no event was waiting, sleeps 5 ms so the loop does not spin at full speed while
			// the run works in the background.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// Keeps the interrupt flag set and goes on waiting; the deadline still ends
					// the loop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
