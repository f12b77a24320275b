package kenya.gui.editor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import kenya.Kenya;
import kenya.gui.editor.utils.EditingWindowUtilsFactory;
import kenya.gui.editor.utils.ExitListener;
import kenya.gui.editor.utils.InterpreterContinueButtonSelectionListener;
import kenya.gui.editor.utils.InterpreterInterpretSelectionListener;
import kenya.gui.editor.utils.InterpreterPaintListener;
import kenya.gui.editor.utils.JavaExecuteButtonSelectionListener;
import kenya.gui.editor.utils.JavaPaintListener;
import kenya.sourceCodeInformation.interfaces.ISourceCodeLocation;

import mediator.CheckedCode;
import mediator.CodeError;
import mediator.IJavaCode;
import mediator.stackMachine.IStackMachineInformationProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.syvodor.kenya.stackMachine.StackMachine;
import org.syvodor.kenya.stackMachine.misc.AbstractJob;
import org.syvodor.kenya.stackMachine.misc.JobDispatch;

/**
 * The editor's window: a tab to edit the program in, a tab that shows the program translated to
 * Java and runs it, and a tab that runs the program in the stack machine, step by step if asked.
 * A status line runs along the bottom.
 * <p>
 * The program is checked when a tab needs it: when the Java or Interpreter tab is selected, or
 * when Interpret or Execute Java is pressed, and only if the text changed since the last check.
 * Errors are shown with their lines and columns in the status line and the tabs, and then
 * getBaseStackMachine and getJavaCode give null.
 * <p>
 * Methods that the run jobs call from other threads (the status line, the carrot, the arguments,
 * the step mode and the stack machine) may be called from any thread; the others belong to the
 * user interface thread.
 */
public class EditingWindow {

	/** The class name of the Java translation when the program has no file, or a bad name. */
	public static final String DEFAULT_CLASS_NAME = "KenyaProgram";

	private static final int EDITOR_TAB = 0;

	private final Display display;

	private final Shell shell;

	private final Font codeFont;

	private final Color carrotBackground;

	private final Label status;

	private final TabFolder topTabs;

	private final StyledText editor;

	private final LineNumbers editorNumbers;

	private final StyledText javaCodeText;

	private final LineNumbers javaNumbers;

	private final Button javaExecuteButton;

	private final Text javaArgsText;

	private final StyledText javaStdOutText;

	private final Text javaStdInText;

	private final Button javaEOFButton;

	private final Button javaTerminateButton;

	private final StyledText interpreterCodeText;

	private final LineNumbers interpreterNumbers;

	private final Button interpreterInterpretButton;

	private final Button interpreterContinueButton;

	private final Button interpreterStepModeButton;

	private final Text interpreterArgsText;

	private final StyledText interpreterStdOutText;

	private final Text interpreterStdInText;

	private final Button interpreterEOFButton;

	private final Button interpreterTerminateButton;

	private final ExitListener exitListener;

	/** The program's file, or null for a new program. */
	private final File file;

	private final String javaClassName;

	/** True when the editor's text changed since the last check. */
	private boolean textChanged = true;

	/** The last check, or null before the first one or when the checker itself failed. */
	private CheckedCode checkedCode = null;

	/** The errors of the last check. */
	private List errors = Collections.EMPTY_LIST;

	/** The checker's own failure in the last check, or null. */
	private RuntimeException checkFailure = null;

	/** The Java translation of the last check, or null. */
	private IJavaCode javaCode = null;

	private volatile StackMachine stackMachine = null;

	private volatile boolean stepMode = false;

	private volatile boolean javaRunning = false;

	/** The Java code that runs now, which Terminate stops. */
	private volatile IJavaCode runningJavaCode = null;

	/** Where the carrot is to go next: an Integer offset or an ISourceCodeLocation. */
	private final AtomicReference<Object> carrotTarget = new AtomicReference<Object>();

	/** Set while a move of the carrot waits on the user interface thread. */
	private final AtomicBoolean carrotMoveQueued = new AtomicBoolean(false);

	/**
	 * Creates the window, with the program in the given file if it exists; call open to show it.
	 * 
	 * @param display the display to open on; this thread must be its user interface thread.
	 * @param file the program's file, or null for a new program.
	 */
	public EditingWindow(Display display, File file) {
		this.display = display;
		this.file = file;
		this.javaClassName = classNameFor(file);
		shell = new Shell(display);
		shell.setSize(900, 700);
		shell.setLayout(new GridLayout(1, false));
		codeFont = new Font(display, "Monospace", 10, SWT.NORMAL);
		carrotBackground = new Color(display, 190, 210, 255);

		topTabs = new TabFolder(shell, SWT.TOP);
		// Small hints, so the tabs take what room is left and the status line keeps its own.
		GridData tabsData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabsData.widthHint = 200;
		tabsData.heightHint = 200;
		topTabs.setLayoutData(tabsData);
		status = new Label(shell, SWT.NONE);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		status.setText("Ready.");

		// The program's editor.
		Composite editorPage = new Composite(topTabs, SWT.NONE);
		editorPage.setLayout(gridLayout(2, 0));
		editorNumbers = new LineNumbers(editorPage);
		editor = codeText(editorPage, false);
		editorNumbers.setText(editor);
		editor.addPaintListener(e -> editorNumbers.position());
		tab("&Editor", editorPage);

		// Java: the translation with its line numbers, above the controls and the output.
		SashForm javaPage = new SashForm(topTabs, SWT.VERTICAL);
		Composite javaCodePane = new Composite(javaPage, SWT.NONE);
		javaCodePane.setLayout(gridLayout(2, 0));
		javaNumbers = new LineNumbers(javaCodePane);
		javaCodeText = codeText(javaCodePane, true);
		javaNumbers.setText(javaCodeText);
		Composite javaRunPane = new Composite(javaPage, SWT.NONE);
		javaRunPane.setLayout(gridLayout(1, 2));
		Composite javaButtons = row(javaRunPane, 5);
		javaExecuteButton = button(javaButtons, SWT.PUSH, "E&xecute Java", true);
		new Label(javaButtons, SWT.NONE).setText("Arguments:");
		javaArgsText = new Text(javaButtons, SWT.SINGLE | SWT.BORDER);
		javaArgsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		javaEOFButton = button(javaButtons, SWT.PUSH, "EOF", false);
		javaTerminateButton = button(javaButtons, SWT.PUSH, "Terminate", false);
		javaStdOutText = outputText(javaRunPane);
		javaStdInText = inputText(javaRunPane);
		javaPage.setWeights(new int[] {3, 2});
		tab("&Java", javaPage);

		// Interpreter: the program with its line numbers and the carrot, above the controls and
		// the output.
		SashForm interpreterPage = new SashForm(topTabs, SWT.VERTICAL);
		Composite interpreterCodePane = new Composite(interpreterPage, SWT.NONE);
		interpreterCodePane.setLayout(gridLayout(2, 0));
		interpreterNumbers = new LineNumbers(interpreterCodePane);
		interpreterCodeText = codeText(interpreterCodePane, true);
		interpreterNumbers.setText(interpreterCodeText);
		Composite interpreterRunPane = new Composite(interpreterPage, SWT.NONE);
		interpreterRunPane.setLayout(gridLayout(1, 2));
		Composite interpreterButtons = row(interpreterRunPane, 7);
		interpreterInterpretButton = button(interpreterButtons, SWT.PUSH, "&Interpret", true);
		interpreterContinueButton = button(interpreterButtons, SWT.PUSH, "&Continue", false);
		interpreterStepModeButton = button(interpreterButtons, SWT.CHECK, "&Step mode", true);
		new Label(interpreterButtons, SWT.NONE).setText("Arguments:");
		interpreterArgsText = new Text(interpreterButtons, SWT.SINGLE | SWT.BORDER);
		interpreterArgsText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		interpreterEOFButton = button(interpreterButtons, SWT.PUSH, "EOF", false);
		interpreterTerminateButton = button(interpreterButtons, SWT.PUSH, "Terminate", false);
		interpreterStdOutText = outputText(interpreterRunPane);
		interpreterStdInText = inputText(interpreterRunPane);
		interpreterPage.setWeights(new int[] {3, 2});
		tab("&Interpreter", interpreterPage);

		addListeners();
		load();
		shell.setText(file == null ? "Kenya" : "Kenya - " + file.getName());

		exitListener = new ExitListener(this);
		Kenya.addExitListener(exitListener);
		EditingWindowUtilsFactory.registerEditingWindow(this);
		shell.addListener(SWT.Close, e -> Kenya.exit());
		shell.addDisposeListener(e -> disposed());
	}

	private void addListeners() {
		editor.addModifyListener(e -> textChanged = true);
		topTabs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (topTabs.getSelectionIndex() != EDITOR_TAB) {
					check();
				}
			}
		});
		javaCodeText.addPaintListener(new JavaPaintListener(this));
		interpreterCodeText.addPaintListener(new InterpreterPaintListener(this));

		javaExecuteButton.addSelectionListener(new JavaExecuteButtonSelectionListener(this));
		javaTerminateButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final IJavaCode running = runningJavaCode;
				if (running == null) {
					return;
				}
				javaTerminateButton.setText("Terminating...");
				javaTerminateButton.setEnabled(false);
				safeSetStatus("Terminating the Java program.");
				JobDispatch.enqueueJob(new AbstractJob() {
					public void execute() {
						running.terminate();
					}
				});
			}
		});

		interpreterInterpretButton.addSelectionListener(new InterpreterInterpretSelectionListener(
				this));
		interpreterContinueButton.addSelectionListener(
				new InterpreterContinueButtonSelectionListener(this));
		interpreterStepModeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				stepMode = interpreterStepModeButton.getSelection();
				// A running machine follows the box at once. Continue is enabled when step mode
				// comes on, since the machine may stop at a position before the carrot mover
				// sees the change.
				StackMachine sm = stackMachine;
				if (sm != null) {
					sm.setStepMode(stepMode);
					if (stepMode) {
						interpreterContinueButton.setEnabled(true);
					}
				}
			}
		});
	}

	// ---------------------------------------------------------------- the window as a whole

	/** Shows the window. */
	public void open() {
		shell.open();
		editor.setFocus();
	}

	/** Disposes the window without asking or exiting, as closeEditingWindows does. */
	public void dispose() {
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public Shell getShell() {
		return shell;
	}

	/** May be called from any thread. */
	public Display getDisplay() {
		return display;
	}

	/** @return the program's editor. */
	public StyledText getEditor() {
		return editor;
	}

	/** @return the tabs: the editor's, Java's and the interpreter's. */
	public TabFolder getTopTabs() {
		return topTabs;
	}

	/**
	 * Shows a message in the status line; may be called from any thread.
	 * @param message the message.
	 */
	public void safeSetStatus(final String message) {
		runOnUIThread(() -> {
			if (!status.isDisposed()) {
				status.setText(message);
			}
		});
	}

	/** @return the status line's text. */
	public String getStatus() {
		return status.getText();
	}

	private void disposed() {
		StackMachine sm = stackMachine;
		if (sm != null) {
			sm.shutdown();
		}
		final IJavaCode running = runningJavaCode;
		if (running != null) {
			JobDispatch.enqueueJob(new AbstractJob() {
				public void execute() {
					running.terminate();
				}
			});
		}
		Kenya.removeExitListener(exitListener);
		EditingWindowUtilsFactory.unregisterEditingWindow(this);
		codeFont.dispose();
	}

	// ---------------------------------------------------------------- checking the program

	/**
	 * Checks the editor's text if it changed since the last check, and shows the outcome.
	 */
	private void check() {
		if (!textChanged && (checkedCode != null || checkFailure != null)) {
			return;
		}
		String text = editor.getText();
		textChanged = false;
		checkedCode = null;
		checkFailure = null;
		errors = Collections.EMPTY_LIST;
		javaCode = null;
		try {
			checkedCode = CheckedCode.check(text);
			errors = checkedCode.getErrors();
			if (errors.isEmpty()) {
				javaCode = checkedCode.getJavaCode(javaClassName);
			}
		} catch (RuntimeException e) {
			checkFailure = e;
		}
		showCheck(text);
	}

	/** @return true when the last check found the program correct. */
	private boolean checkedWithoutErrors() {
		return checkedCode != null && checkFailure == null && errors.isEmpty();
	}

	private void showCheck(String text) {
		editor.setStyleRanges(new StyleRange[0]);
		interpreterNumbers.carrotLine = -1;
		interpreterCodeText.setText(text);
		if (checkFailure != null) {
			String report = "The checker failed: " + checkFailure;
			javaCodeText.setText(report);
			safeSetStatus(report);
			return;
		}
		if (errors.isEmpty()) {
			javaCodeText.setText(javaCode == null ? "" : javaCode.getCode());
			safeSetStatus("The program has no errors.");
			return;
		}
		StringBuilder report = new StringBuilder();
		report.append(errors.size() == 1 ? "1 error:" : errors.size() + " errors:");
		for (int idx = 0; idx < errors.size(); idx++) {
			CodeError error = (CodeError) errors.get(idx);
			report.append(editor.getLineDelimiter()).append(describe(error));
			underline(editor, error.getLocation());
			underline(interpreterCodeText, error.getLocation());
		}
		javaCodeText.setText(report.toString());
		// The output of a run in progress is left alone.
		if (stackMachine == null && !interpreterTerminateButton.isEnabled()) {
			interpreterStdOutText.setText(report.toString());
			interpreterStdOutText.setStyleRange(new StyleRange(0, report.length(),
					display.getSystemColor(SWT.COLOR_RED), null));
		}
		safeSetStatus((errors.size() == 1 ? "1 error: " : errors.size() + " errors, the first: ")
				+ describe((CodeError) errors.get(0)));
	}

	private static String describe(CodeError error) {
		ISourceCodeLocation location = error.getLocation();
		if (location == null) {
			return error.getMessage();
		}
		return "line " + location.getLineNumber() + ", column " + location.getColumnNumber() + ": "
				+ error.getMessage();
	}

	/** Underlines an error's text in red. */
	private static void underline(StyledText text, ISourceCodeLocation location) {
		if (location == null) {
			return;
		}
		int[] range = range(text, location);
		StyleRange style = new StyleRange();
		style.start = range[0];
		style.length = Math.max(range[1], Math.min(1, text.getCharCount() - range[0]));
		style.underline = true;
		style.underlineStyle = SWT.UNDERLINE_SQUIGGLE;
		style.underlineColor = text.getDisplay().getSystemColor(SWT.COLOR_RED);
		if (style.length > 0) {
			text.setStyleRange(style);
		}
	}

	/**
	 * @return the offset and length in the text of a location, kept within its line.
	 */
	private static int[] range(StyledText text, ISourceCodeLocation location) {
		int lineCount = text.getLineCount();
		int line = Math.max(0, Math.min(location.getLineNumber() - 1, lineCount - 1));
		int lineOffset = text.getOffsetAtLine(line);
		int lineLength = text.getLine(line).length();
		int column = Math.max(0, Math.min(location.getColumnNumber() - 1, lineLength));
		int length = Math.max(0, Math.min(location.getTokenLength(), lineLength - column));
		return new int[] {lineOffset + column, length};
	}

	/**
	 * Checks the program if it changed. May be called from any thread.
	 * @return what the stack machine needs to run the program, with position markers, or null if
	 *         the program has errors.
	 */
	public IStackMachineInformationProvider getBaseStackMachine() {
		return callOnUIThread(() -> {
			IStackMachineInformationProvider provider = null;
			if (!shell.isDisposed()) {
				check();
				if (checkedWithoutErrors()) {
					try {
						provider = checkedCode.getBaseStackMachine(true);
					} catch (RuntimeException e) {
						safeSetStatus("The program cannot be interpreted: " + e);
					}
				}
			}
			return provider;
		}, null);
	}

	/**
	 * On the user interface thread, checks the program if it changed. On another thread, gives
	 * the code of the Java run in progress, or else that of the last check.
	 * @return the program translated to Java, or null if it has errors.
	 */
	public IJavaCode getJavaCode() {
		if (!onUIThread()) {
			IJavaCode running = runningJavaCode;
			return running != null ? running : javaCode;
		}
		if (!shell.isDisposed()) {
			check();
		}
		return checkedWithoutErrors() ? javaCode : null;
	}

	/** @return the name of the Java translation's class, taken from the file's name. */
	public String getJavaClassName() {
		return javaClassName;
	}

	/**
	 * The class name for a file: its name without the extension, made a Java name and
	 * capitalised; DEFAULT_CLASS_NAME when nothing is left.
	 */
	static String classNameFor(File file) {
		if (file == null) {
			return DEFAULT_CLASS_NAME;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		StringBuilder result = new StringBuilder();
		for (int idx = 0; idx < name.length(); idx++) {
			char c = name.charAt(idx);
			if (Character.isJavaIdentifierPart(c)) {
				result.append(c);
			}
		}
		if (result.length() == 0 || !Character.isJavaIdentifierStart(result.charAt(0))) {
			return DEFAULT_CLASS_NAME;
		}
		result.setCharAt(0, Character.toUpperCase(result.charAt(0)));
		return result.toString();
	}

	// ---------------------------------------------------------------- the Java tab

	public StyledText getJavaCodeText() {
		return javaCodeText;
	}

	public Button getJavaExecuteButton() {
		return javaExecuteButton;
	}

	public StyledText getJavaStdOutText() {
		return javaStdOutText;
	}

	public Text getJavaStdInText() {
		return javaStdInText;
	}

	public Button getJavaEOFButton() {
		return javaEOFButton;
	}

	public Button getJavaTerminateButton() {
		return javaTerminateButton;
	}

	/**
	 * May be called from any thread.
	 * @return the Java arguments field split on white space.
	 */
	public String[] getJavaArgs() {
		return splitArgs(javaArgsText);
	}

	/**
	 * Told when a Java run starts, on the user interface thread just after getJavaCode, and when
	 * it ends, on any thread. Terminate stops the code that started.
	 * @param running whether a Java program runs now.
	 */
	public void setJavaRunning(boolean running) {
		runningJavaCode = running ? javaCode : null;
		javaRunning = running;
	}

	public boolean isJavaRunning() {
		return javaRunning;
	}

	/** Keeps the Java line numbers level with the Java text. */
	public void positionJavaNumbers() {
		javaNumbers.position();
	}

	// ---------------------------------------------------------------- the Interpreter tab

	public StyledText getInterpreterCodeText() {
		return interpreterCodeText;
	}

	public Button getInterpreterInterpretButton() {
		return interpreterInterpretButton;
	}

	public Button getInterpreterContinueButton() {
		return interpreterContinueButton;
	}

	public Button getInterpreterStepModeButton() {
		return interpreterStepModeButton;
	}

	public StyledText getInterpreterStdOutText() {
		return interpreterStdOutText;
	}

	public Text getInterpreterStdInText() {
		return interpreterStdInText;
	}

	public Button getInterpreterEOFButton() {
		return interpreterEOFButton;
	}

	public Button getInterpreterTerminateButton() {
		return interpreterTerminateButton;
	}

	/**
	 * May be called from any thread.
	 * @return whether the step mode box is ticked.
	 */
	public boolean getInterpreterStepMode() {
		return stepMode;
	}

	/**
	 * May be called from any thread.
	 * @return the interpreter's arguments field split on white space.
	 */
	public String[] getInterpreterArgs() {
		return splitArgs(interpreterArgsText);
	}

	/**
	 * May be called from any thread.
	 * @return the stack machine that runs now, or null.
	 */
	public StackMachine getStackMachine() {
		return stackMachine;
	}

	/**
	 * May be called from any thread.
	 * @param stackMachine the stack machine that runs now, or null when none does.
	 */
	public void setStackMachine(StackMachine stackMachine) {
		this.stackMachine = stackMachine;
	}

	/** Keeps the interpreter's line numbers and carrot level with its text. */
	public void positionInterpreterNumbers() {
		interpreterNumbers.position();
	}

	/**
	 * Moves the blue carrot to the line that holds an offset of the interpreter's text. May be
	 * called from any thread.
	 * @param offset the offset, kept within the text.
	 */
	public void positionBlueCarrot(int offset) {
		moveCarrotLater(Integer.valueOf(offset));
	}

	/**
	 * Moves the blue carrot to a location of the interpreter's text and marks the text there. May
	 * be called from any thread.
	 * @param location the location.
	 */
	public void positionBlueCarrot(ISourceCodeLocation location) {
		if (location != null) {
			moveCarrotLater(location);
		}
	}

	/**
	 * Only the latest target counts, so a machine that passes many positions queues one move at
	 * a time on the user interface thread.
	 */
	private void moveCarrotLater(Object target) {
		carrotTarget.set(target);
		if (onUIThread()) {
			moveCarrot();
		} else if (carrotMoveQueued.compareAndSet(false, true)) {
			try {
				display.asyncExec(() -> {
					carrotMoveQueued.set(false);
					moveCarrot();
				});
			} catch (SWTException e) {
				// The display is gone.
			}
		}
	}

	private void moveCarrot() {
		Object target = carrotTarget.get();
		if (target == null || interpreterCodeText.isDisposed()) {
			return;
		}
		StyledText text = interpreterCodeText;
		int offset;
		int length = 0;
		if (target instanceof Integer) {
			offset = Math.max(0, Math.min(((Integer) target).intValue(), text.getCharCount()));
		} else {
			int[] range = range(text, (ISourceCodeLocation) target);
			offset = range[0];
			length = range[1];
		}
		int line = text.getLineAtOffset(offset);
		text.setStyleRanges(new StyleRange[0]);
		if (length > 0) {
			text.setStyleRange(new StyleRange(offset, length, null, carrotBackground));
		}
		interpreterNumbers.carrotLine = line;
		// Scroll so the line shows, near the middle when it has to move.
		int visible = Math.max(1, text.getClientArea().height / Math.max(1, text.getLineHeight()));
		if (line < text.getTopIndex() || line >= text.getTopIndex() + visible) {
			text.setTopIndex(Math.max(0, line - visible / 2));
		}
		interpreterNumbers.position();
	}

	/** @return the line of the interpreter's text that the carrot marks, or -1 if none. */
	public int getBlueCarrotLine() {
		return interpreterNumbers.carrotLine;
	}

	// ---------------------------------------------------------------- the file

	private void load() {
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			safeSetStatus("New file " + file + ".");
			return;
		}
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			String text;
			try {
				text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes))
						.toString();
			} catch (CharacterCodingException e) {
				text = new String(bytes, StandardCharsets.ISO_8859_1);
			}
			editor.setText(text);
			safeSetStatus("Opened " + file + ".");
		} catch (IOException e) {
			safeSetStatus("Cannot read " + file + ": " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- helpers

	private boolean onUIThread() {
		return display.getThread() == Thread.currentThread();
	}

	private void runOnUIThread(Runnable runnable) {
		if (onUIThread()) {
			runnable.run();
		} else if (!display.isDisposed()) {
			try {
				display.asyncExec(runnable);
			} catch (SWTException e) {
				// The display is gone.
			}
		}
	}

	/** Runs on the user interface thread and waits for the answer; gone is the answer if it is gone. */
	private <T> T callOnUIThread(final Supplier<T> supplier, T gone) {
		if (onUIThread()) {
			return supplier.get();
		}
		final AtomicReference<T> answer = new AtomicReference<T>(gone);
		try {
			display.syncExec(() -> answer.set(supplier.get()));
		} catch (SWTException e) {
			// The display is gone.
		}
		return answer.get();
	}

	private String[] splitArgs(final Text field) {
		String args = callOnUIThread(() -> field.isDisposed() ? "" : field.getText(), "");
		args = args.trim();
		return args.isEmpty() ? new String[0] : args.split("\\s+");
	}

	private void tab(String title, Control page) {
		TabItem item = new TabItem(topTabs, SWT.NONE);
		item.setText(title);
		item.setControl(page);
	}

	private static GridLayout gridLayout(int columns, int margin) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = margin;
		layout.marginHeight = margin;
		layout.horizontalSpacing = margin == 0 ? 0 : layout.horizontalSpacing;
		return layout;
	}

	private static Composite row(Composite parent, int columns) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(gridLayout(columns, 0));
		((GridLayout) row.getLayout()).horizontalSpacing = 5;
		row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return row;
	}

	private static Button button(Composite parent, int style, String text, boolean enabled) {
		Button button = new Button(parent, style);
		button.setText(text);
		button.setEnabled(enabled);
		return button;
	}

	private StyledText codeText(Composite parent, boolean readOnly) {
		StyledText text = new StyledText(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL
				| (readOnly ? SWT.READ_ONLY : 0));
		text.setFont(codeFont);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return text;
	}

	private StyledText outputText(Composite parent) {
		StyledText text = new StyledText(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.BORDER | SWT.READ_ONLY);
		text.setFont(codeFont);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return text;
	}

	private Text inputText(Composite parent) {
		Composite row = row(parent, 2);
		new Label(row, SWT.NONE).setText("Input:");
		Text text = new Text(row, SWT.SINGLE | SWT.BORDER);
		text.setFont(codeFont);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setEnabled(false);
		return text;
	}

	/**
	 * A column beside a text that shows its line numbers level with its lines and, if set, a blue
	 * carrot at one line.
	 */
	private final class LineNumbers {
		private final Canvas canvas;

		private StyledText text;

		private int digits = 0;

		/** The line the carrot marks, or -1. */
		volatile int carrotLine = -1;

		LineNumbers(Composite parent) {
			canvas = new Canvas(parent, SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
			canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			canvas.addPaintListener(e -> paint(e.gc));
		}

		void setText(StyledText text) {
			this.text = text;
			position();
		}

		/** Widens the column to the number of lines and draws it again. */
		void position() {
			if (canvas.isDisposed() || text.isDisposed()) {
				return;
			}
			int needed = Math.max(2, Integer.toString(text.getLineCount()).length());
			if (needed != digits) {
				digits = needed;
				GC gc = new GC(canvas);
				gc.setFont(codeFont);
				int charWidth = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
				gc.dispose();
				((GridData) canvas.getLayoutData()).widthHint = digits * charWidth + 18;
				canvas.getParent().layout(true);
			}
			canvas.redraw();
		}

		private void paint(GC gc) {
			Rectangle area = canvas.getClientArea();
			gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			gc.fillRectangle(area);
			gc.setFont(codeFont);
			gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
			int lineHeight = text.getLineHeight();
			int lineCount = text.getLineCount();
			for (int line = Math.max(0, text.getTopIndex() - 1); line < lineCount; line++) {
				int y = text.getLinePixel(line);
				if (y > area.height) {
					break;
				}
				if (y + lineHeight < 0) {
					continue;
				}
				String number = Integer.toString(line + 1);
				int width = gc.textExtent(number).x;
				gc.drawString(number, area.width - width - 4, y, true);
				if (line == carrotLine) {
					gc.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
					int middle = y + lineHeight / 2;
					int half = Math.max(3, lineHeight / 3);
					gc.fillPolygon(new int[] {2, middle - half, 2, middle + half, 2 + half + 2,
							middle});
					gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				}
			}
		}
	}
}
